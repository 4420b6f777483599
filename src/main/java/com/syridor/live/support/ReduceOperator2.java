/*
 * Folds every item of an RxJava 1 source into one value with a two-argument function and emits it.
 * The first item seeds the accumulator and each later item is combined with it. On completion the
 * child receives that value and then onCompleted, or a NoSuchElementException if the source
 * emitted nothing. The child's first positive request makes ReduceSubscriber request everything
 * from the source.
 */
package com.syridor.live.support;

import java.util.NoSuchElementException;
import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func2;
import rx.plugins.RxJavaHooks;

public final class ReduceOperator2<T> implements Observable.OnSubscribe<T> {
    final Observable<T> source;

    final Func2<T, T, T> reducer;

    public ReduceOperator2(Observable<T> source, Func2<T, T, T> reducer) {
        this.source = source;
        this.reducer = reducer;
    }

    @Override
    public void call(Subscriber<? super T> s) {
        ReduceSubscriber<T> rs = new ReduceSubscriber<T>(s, reducer);
        // Linking rs to the child means that unsubscribing the child also cancels the upstream
        // subscription.
        s.add(rs);
        s.setProducer(new Producer() {
            @Override
            public void request(long n) {
                rs.requestMore(n);
            }
        });

        // The producer is set before subscribing, so the child's request can reach rs.
        source.unsafeSubscribe(rs);
    }

    static final class ReduceSubscriber<T> extends Subscriber<T> {
        final Subscriber<? super T> child;

        final Func2<T, T, T> reducer;

        T value;

        boolean done;

        /**
         * Sentinel that marks "no item yet", so null stays a valid accumulated value.
         */
        static final Object EMPTY = new Object();

        @SuppressWarnings("unchecked")
        public ReduceSubscriber(Subscriber<? super T> child, Func2<T, T, T> reducer) {
            this.child = child;
            this.reducer = reducer;
            this.value = (T) EMPTY;
            // Nothing is requested until the child asks, which keeps the source from emitting
            // early.
            request(0);
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            done = true;
            T v = value;
            if (v != EMPTY) {
                child.onNext(v);
                child.onCompleted();
            } else {
                child.onError(new NoSuchElementException());
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // Errors that arrive after termination go to the global hook instead of the child.
                RxJavaHooks.onError(e);
                return;
            }
            done = true;
            child.onError(e);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            T v = value;
            if (v == EMPTY) {
                value = t;
            } else {
                try {
                    value = reducer.call(v, t);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // A reducer failure cancels the source and then fails the child. With done
                    // set, later items are ignored.
                    unsubscribe();
                    onError(ex);
                }
            }
        }

        void requestMore(long n) {
            if (n < 0) {
                throw new IllegalArgumentException("n >= 0 required but it was " + n);
            }
            // Any positive n asks for everything, because the child only ever gets one value. n ==
            // 0 requests nothing.
            if (n != 0) {
                request(Long.MAX_VALUE);
            }
        }
    }
}
