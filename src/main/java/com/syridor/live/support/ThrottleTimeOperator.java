package com.syridor.live.support;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

/**
 * Emits an item only if at least the given timespan has passed since the
 * previously emitted item (or if the clock went backwards).
 *
 * @param <T> the value type
 */
public final class ThrottleTimeOperator<T> implements Observable.Operator<T, T> {

    final long timeoutMillis;
    final Scheduler scheduler;

    public ThrottleTimeOperator(long timeout, TimeUnit unit, Scheduler scheduler) {
        // Sub-millisecond parts are truncated: 1500 µs becomes 1 ms, and 0 lets every item
        // through.
        this.timeoutMillis = unit.toMillis(timeout);
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> t) {
        return new Subscriber<T>(t) {

            private long lastEmitted = -1;

            @Override
            public void onStart() {
                request(Long.MAX_VALUE);
            }

            @Override
            public void onCompleted() {
                t.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                t.onError(e);
            }

            @Override
            public void onNext(T value) {
                long now = scheduler.now();
                // Compared in milliseconds against scheduler.now(). With 500 ms, items at 0, 300
                // and 600 emit the first and last.
                if (lastEmitted == -1 || (now < lastEmitted) || (now - lastEmitted >= timeoutMillis)) {
                    lastEmitted = now;
                    t.onNext(value);
                }
            }
        };
    }
}
