/*
 * Observable operator that forwards only the upstream values its predicate accepts. It works both
 * with plain onNext delivery and with queue fusion, where the downstream pulls values through
 * poll.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.internal.observers.BasicFuseableObserver;

public final class FilterObservable<T> extends AbstractObservableWithUpstream<T, T> {
    final Predicate<? super T> predicate;

    public FilterObservable(ObservableSource<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new FilterObserver<T>(observer, predicate));
    }

    static final class FilterObserver<T> extends BasicFuseableObserver<T, T> {

        final Predicate<? super T> predicate;

        FilterObserver(Observer<? super T> actual, Predicate<? super T> predicate) {
            super(actual);
            this.predicate = predicate;
        }

        @Override
        public int requestFusion(int mode) {
            // Asks upstream for the requested fusion mode and records it in sourceMode. It refuses
            // fusion when the boundary flag is set, because poll would then run the predicate on
            // the consumer's thread.
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public void onNext(T t) {
            // sourceMode 0: not fused, values arrive directly
            if (sourceMode == 0) {
                boolean b;

                try {
                    b = predicate.test(t);
                } catch (Throwable e) {
                    // A throwing predicate disposes upstream and turns the exception into onError.
                    fail(e);
                    return;
                }

                if (b) {
                    downstream.onNext(t);
                }
            } else {
                // In fused mode the null only signals that data is ready; the downstream fetches
                // the value through poll.
                downstream.onNext(null);
            }
        }

        @Nullable
        @Override
        public T poll() throws Throwable {
            // Discards rejected values and keeps pulling; null means the queue is empty for now
            // and ends the loop.
            for (; ; ) {
                T v = qd.poll();

                if (v == null || predicate.test(v)) {
                    return v;
                }
            }
        }
    }
}
