/*
 * Implements a RxJava 2 Flowable operator that wraps each upstream value in a Timed. Despite the
 * name, the Timed carries the time since the previous value, or since subscription for the first
 * value, not an absolute time. The subscriber passes requests, cancellation and terminal events
 * straight through, and it keeps only the last reading of the scheduler clock.
 */
package com.syridor.live.support;

import java.util.concurrent.TimeUnit;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Scheduler;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.schedulers.Timed;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Emits each source value together with the time elapsed since the previous value.
 */

public final class OperatorTimestamp<T> extends UpstreamFlowable<T, Timed<T>> {

    final Scheduler scheduler;
    final TimeUnit unit;

    public OperatorTimestamp(Flowable<T> source, TimeUnit unit, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
        this.unit = unit;
    }

    //基类回调
    @Override
    protected void subscribeActual(Subscriber<? super Timed<T>> subscriber) {
        source.subscribe(new TimestampSubscriber<T>(subscriber, unit, scheduler));
    }

    static final class TimestampSubscriber<T> implements FlowableSubscriber<T>, Subscription {
        final Subscriber<? super Timed<T>> actual;
        final TimeUnit unit;
        final Scheduler scheduler;

        Subscription upstream;

        /**
         * Starts at the subscription time, so with a subscription at 100 ms and items at 130 ms
         * and 200 ms, the deltas are 30 and 70.
         */
        long lastTime;

        TimestampSubscriber(Subscriber<? super Timed<T>> actual, TimeUnit unit, Scheduler scheduler) {
            this.actual = actual;
            this.scheduler = scheduler;
            this.unit = unit;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate rejects a second subscription, so the clock is started only once.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.lastTime = scheduler.now(unit);
                this.upstream = s;

                actual.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            long now = scheduler.now(unit);
            long last = lastTime;
            lastTime = now;

            long delta = now - last;

            actual.onNext(new Timed<T>(t, delta, unit));
        }

        @Override
        public void onError(Throwable t) {
            actual.onError(t);
        }

        @Override
        public void onComplete() {
            actual.onComplete();
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }

}
