package com.syridor.live.support;

import java.util.concurrent.TimeUnit;

/**
 * Emits each source value together with the time elapsed since the previous value.
 */

public final class OperatorTimestamp<T> extends FlowableOperatorBase<T, TimedValue<T>> {

    final Scheduler3 scheduler;
    final TimeUnit unit;

    /**
     * Despite the name, each value carries the interval since the previous value, not an absolute
     * time.
     */
    public OperatorTimestamp(SingleSource2<T> source, TimeUnit unit, Scheduler3 scheduler) {
        super(source);
        this.scheduler = scheduler;
        this.unit = unit;
    }

    //基类回调
    @Override
    protected void subscribeActual(Observer2<? super TimedValue<T>> subscriber) {
        source.subscribe(new TimestampSubscriber<T>(subscriber, unit, scheduler));
    }

    static final class TimestampSubscriber<T> implements FlowableSubscriber<T>, Subscription2 {
        final Observer2<? super TimedValue<T>> actual;
        final TimeUnit unit;
        final Scheduler3 scheduler;

        Subscription2 upstream;

        long lastTime;

        TimestampSubscriber(Observer2<? super TimedValue<T>> actual, TimeUnit unit, Scheduler3 scheduler) {
            this.actual = actual;
            this.scheduler = scheduler;
            this.unit = unit;
        }

        @Override
        public void onSubscribe(Subscription2 s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                // Starting the clock at subscription makes the first delta the time from subscribe
                // to the first value.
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

            // The delta is in unit. For example, now 1500 and last 1200 in milliseconds give 300.
            long delta = now - last;

            actual.onNext(new TimedValue<T>(t, delta, unit));
        }

        @Override
        public void onError(Throwable t) {
            actual.onError(t);
        }

        @Override
        public void onComplete() {
            actual.onComplete();
        }

        /**
         * Requests and cancels pass straight through. One output is produced per input, so no
         * demand adjustment is needed.
         */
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
