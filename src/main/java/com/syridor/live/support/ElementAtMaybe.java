/*
 * Turns an ObservableSource into a Single that succeeds with the element at a zero-based index and
 * disposes the source as soon as that element arrives. If the source completes first, the Single
 * succeeds with the default value, or fails with NoSuchElementException when that default is null;
 * source errors pass through. Each subscription gets its own ElementAtObserver, which counts
 * elements and keeps a done flag so only one terminal signal reaches downstream.
 */
package com.syridor.live.support;

import java.util.NoSuchElementException;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.fuseable.FuseToObservable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableElementAt;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class ElementAtMaybe<T> extends Single<T>
        implements FuseToObservable<T> {

    final ObservableSource<T> source;
    final long index;
    final T defaultValue;

    public ElementAtMaybe(ObservableSource<T> source, long index, T defaultValue) {
        this.source = source;
        this.index = index;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ElementAtObserver<>(observer, index, defaultValue));
    }

    /**
     * Rebuilds the operator as an Observable over the same source, index and default, for
     * Observable-level fusion.
     */
    @Override
    public Observable<T> fuseToObservable() {
        return RxJavaPlugins.onAssembly(new ObservableElementAt<>(source, index, defaultValue, true));
    }

    static final class ElementAtObserver<T> implements Observer<T>, Disposable {
        final SingleObserver<? super T> downstream;
        final long index;
        final T defaultValue;

        Disposable upstream;

        /**
         * Number of elements already skipped; starts at 0.
         */
        long count;

        boolean done;

        ElementAtObserver(SingleObserver<? super T> actual, long index, T defaultValue) {
            this.downstream = actual;
            this.index = index;
            this.defaultValue = defaultValue;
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
            // validate rejects a second subscription and keeps the first upstream.
            if (DisposableHelper.validate(upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // Example: with index 2, the first two items raise count to 1 and then 2, and the
            // third matches, so it is emitted and the source disposed; done drops any later items.
            long c = count;
            if (c == index) {
                done = true;
                upstream.dispose();
                downstream.onSuccess(t);
                return;
            }
            count = c + 1;
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // An error after termination cannot reach downstream, so it goes to the global
                // RxJavaPlugins error handler.
                RxJavaPlugins.onError(e);
                return;
            }
            done = true;

            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            // Completion before the index is reached means the source had too few elements.
            T v = defaultValue;
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onError(new NoSuchElementException());
            }
        }
    }
}
