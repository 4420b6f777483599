/*
 * Folds every item of an observable source into one value, starting from a seed, and hands that
 * value to a single observer when the source completes. After each item, the reducer's result
 * replaces the accumulator. A null accumulator also marks the end: once an error or completion
 * clears it, later items are ignored and later errors go to the global plugin handler.
 */
package com.syridor.live.support;

import java.util.Objects;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Reduces all upstream items, starting from a seed value, and emits the result as a single value.
 *
 * @param <T> the source value type
 * @param <R> the result Single's type
 */

public final class SingleReduce<T, R> extends Single<R> {

    final ObservableSource<T> source;

    final R seed;

    final BiFunction<R, ? super T, R> reducer;

    public SingleReduce(ObservableSource<T> source, R seed, BiFunction<R, ? super T, R> reducer) {
        this.source = source;
        this.seed = seed;
        this.reducer = reducer;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super R> observer) {
        // Each subscriber gets its own observer seeded with the same seed object, so a mutable
        // seed is shared between subscriptions.
        source.subscribe(new ReduceObserver<>(observer, reducer, seed));
    }

    static final class ReduceObserver<T, R> implements Observer<T>, Disposable {
        final SingleObserver<? super R> downstream;

        final BiFunction<R, ? super T, R> reducerFunction;
        R accumulator;

        Disposable upstream;

        ReduceObserver(SingleObserver<? super R> actual, BiFunction<R, ? super T, R> reducerFunction, R initialValue) {
            this.downstream = actual;
            this.accumulator = initialValue;
            this.reducerFunction = reducerFunction;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts only the first disposable; a second one is disposed and reported
            // rather than replacing upstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            R acc = accumulator;
            // A null seed skips every item, so the seed must be non-null for any reduction to
            // happen. With seed 0 and a summing reducer, items 1, 2 and 3 leave 1, 3 and 6, and 6
            // is emitted on completion.
            if (acc != null) {
                try {
                    acc = reducerFunction.apply(acc, value);
                    Objects.requireNonNull(acc, "The reducer returned a null value");
                    accumulator = acc;
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);

                    // Upstream is disposed before the error is passed on so that no more items
                    // arrive; onError then clears the accumulator.
                    upstream.dispose();
                    onError(ex);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (accumulator != null) {
                accumulator = null;
                downstream.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            R acc = accumulator;
            if (acc != null) {
                accumulator = null;
                downstream.onSuccess(acc);
            }
        }
    }
}
