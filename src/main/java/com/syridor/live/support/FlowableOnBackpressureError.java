/*
 * Operator that pulls its source without bound but passes items downstream only while downstream
 * has unmet demand. The first item that arrives with zero demand cancels the source and ends the
 * stream with MissingBackpressureException. The inner subscriber extends AtomicLong to hold the
 * outstanding request count, which request adds to and onNext subtracts from.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicLong;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.exceptions.MissingBackpressureException;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlowableOnBackpressureError<T> extends AbstractFlowableOperator<T, T> {

    public FlowableOnBackpressureError(Flowable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        source.subscribe(new BackpressureErrorSubscriber<>(subscriber));
    }

    static final class BackpressureErrorSubscriber<T> extends AtomicLong implements FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = -3176480756392482682L;

        final Subscriber<? super T> downstream;

        Subscription upstream;

        boolean done;

        BackpressureErrorSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            // A second upstream subscription is cancelled and reported by validate rather than
            // replacing the first.
            if (SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                downstream.onSubscribe(this);
                // Downstream gets onSubscribe before the unbounded request, so it can place its
                // demand before the first item arrives and is checked.
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T data) {
            if (done) {
                return;
            }
            // For example, after request(2) two items pass and the count falls to zero, so a third
            // item triggers the error; an unbounded request of Long.MAX_VALUE is never decremented
            // by produced.
            if (get() != 0) {
                downstream.onNext(data);
                BackpressureHelper.produced(this, 1L);
            } else {
                upstream.cancel();
                onError(new MissingBackpressureException("could not emit value due to lack of requests"));
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (done) {
                // Errors after a terminal signal go to the global RxJavaPlugins handler instead of
                // being dropped.
                RxJavaPlugins.onError(throwable);
                return;
            }
            done = true;
            downstream.onError(throwable);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(this, n);
            }
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }

}
