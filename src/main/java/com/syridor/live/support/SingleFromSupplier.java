/*
 * Turns a Completable source into a Single. Errors pass straight through, and on completion the
 * Single emits the supplier's result, or defaultValue when no supplier is set.
 */
package com.syridor.live.support;

import java.util.concurrent.Callable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;

public final class SingleFromSupplier<T> extends Single<T> {

    final CompletableSource source;
    final T defaultValue;
    final Callable<? extends T> supplier;

    public SingleFromSupplier(CompletableSource source, Callable<? extends T> supplier, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
        this.supplier = supplier;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ValueSupplierObserver(observer));
    }


    final class ValueSupplierObserver implements CompletableObserver {
        private final SingleObserver<? super T> downstream;

        ValueSupplierObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The upstream Disposable is handed downstream as is, so disposing the Single disposes
            // the completable.
            downstream.onSubscribe(d);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            T value = null;
            // A non-null supplier always takes precedence over defaultValue and is called once per
            // completion.
            if (supplier != null) {
                try {
                    value = supplier.call();
                } catch (Throwable e) {
                    // Fatal errors are rethrown; any other exception becomes the Single's error.
                    Exceptions.throwIfFatal(e);
                    downstream.onError(e);
                    return;
                }
            } else {
                value = defaultValue;
            }

            // A null result, whether from the supplier or from defaultValue, becomes a
            // NullPointerException error, because a Single cannot emit null.
            if (value != null) {
                downstream.onSuccess(value);
            } else {
                downstream.onError(new NullPointerException("The value supplied is null"));
            }
        }
    }

}
