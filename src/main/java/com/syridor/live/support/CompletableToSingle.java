/*
 * Turns a Completable into a Single: when the source completes, the observer receives one value,
 * otherwise the source's error. onSubscribe and onError are passed straight through to the
 * downstream SingleObserver. On completion the value comes from the supplier if one was given,
 * otherwise from the fixed completionValue. A null result becomes a NullPointerException error.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Supplier;

public final class CompletableToSingle<T> extends Single<T> {
    // -------------------------------------------------------------------------------------------------------------------------------
    final CompletableSource source;
    final T completionValue;
    /**
     * Takes precedence over completionValue whenever non-null; it is called once per completed
     * subscription.
     */
    final Supplier<? extends T> completionValueSupplier;

    // -------------------------------------------------------------------------------------------------------------------------------
    public CompletableToSingle(CompletableSource source, Supplier<? extends T> completionValueSupplier, T completionValue) {
        this.source = source;
        this.completionValue = completionValue;
        this.completionValueSupplier = completionValueSupplier;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void subscribeActual(final SingleObserver<? super T> observer) {
        // Each subscription gets its own inner observer wrapping the downstream one.
        source.subscribe(new CompletableToSingleObserver(observer));
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    final class CompletableToSingleObserver implements CompletableObserver {
        // ---------------------------------------------------------------------------------------------------------------------------
        private final SingleObserver<? super T> observer;

        // ---------------------------------------------------------------------------------------------------------------------------
        CompletableToSingleObserver(SingleObserver<? super T> observer) {
            this.observer = observer;
        }

        // ---------------------------------------------------------------------------------------------------------------------------
        @Override
        public void onComplete() {
            CompletableToSingle<T> source = CompletableToSingle.this;
            T value;
            Supplier<? extends T> supplier = source.completionValueSupplier;
            // A supplier that throws gets throwIfFatal first, which rethrows fatal errors such as
            // VirtualMachineError; the others are delivered through onError, and no success
            // follows.
            if (supplier != null) {
                try {
                    value = supplier.get();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    observer.onError(ex);
                    return;
                }
            } else {
                value = source.completionValue;
            }
            // Singles cannot emit null, so a null supplier result, or a null fixed value when no
            // supplier is given, ends in an error.
            if (value == null) {
                observer.onError(new NullPointerException("The value supplied is null"));
            } else {
                observer.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            observer.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Passing the upstream Disposable through lets disposal of the Single cancel the
            // Completable directly.
            observer.onSubscribe(d);
        }
    }
}
