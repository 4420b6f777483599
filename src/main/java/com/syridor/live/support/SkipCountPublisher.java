/*
 * Drops the first count items from an ApiCall source and passes the rest, along with error and
 * completion, to the downstream Subscriber. SkipCountSubscriber sits between the two and forwards
 * request and cancel upstream unchanged.
 */
package com.syridor.live.support;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 跳过上游的前 count 个元素
 *
 * @param <T> 元素类型
 */
public final class SkipCountPublisher<T> extends UpstreamFlowable<T, T> {


    final long count;


    public SkipCountPublisher(ApiCall<T> source, long count) {

        super(source);

        this.count = count;

    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {

        source.subscribe(new SkipCountSubscriber<T>(s, count));

    }


    static final class SkipCountSubscriber<T> implements FlowableSubscriber<T>, Subscription {

        final Subscriber<? super T> downstream;

        Subscription upstream;

        long remaining;

        SkipCountSubscriber(Subscriber<? super T> actual, long n) {
            this.downstream = actual;
            this.remaining = n;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {

                // Read before downstream.onSubscribe, because the downstream may request and
                // receive items synchronously inside that call, which lowers remaining.
                long n = remaining;

                upstream = s;

                downstream.onSubscribe(this);

                // Requests the skipped items on top of downstream demand, so skipping does not use
                // it up: with count 3 and a downstream request of 5, 8 items are requested in all
                // and 5 are delivered.
                s.request(n);

            }

        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        @Override
        public void onNext(T t) {

            long n = remaining;

            // remaining counts down to zero once, and after that every item passes.
            if (n != 0) {
                remaining = n - 1;
                return;
            }

            downstream.onNext(t);

        }

        @Override
        public void onError(Throwable throwable) {

            downstream.onError(throwable);

        }

        @Override
        public void onComplete() {

            downstream.onComplete();

        }
    }

}
