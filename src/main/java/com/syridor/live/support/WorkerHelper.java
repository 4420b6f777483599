/*
 * Runs an action repeatedly on one Worker: after each run the action schedules itself again, all
 * under one MultipleAssignmentSubscription that the caller unsubscribes to end the chain. Later
 * runs aim at fixed times counted from the first start rather than from the previous run.
 */
package com.syridor.live.support;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.MultipleAssignmentSubscription;

/**
 * Periodic scheduling on a {@link Scheduler.Worker}: each run is scheduled for the start time plus
 * a whole number of periods, so the runs do not drift when one of them is late (RxJava 1's
 * SchedulePeriodicHelper does the same for its own Worker type).
 */
final class WorkerHelper {

    /** The clock periodic runs are measured with, in nanoseconds; null means the worker's own. */
    interface NowSupplier {
        long nowNanos();
    }

    private WorkerHelper() {
    }

    static Subscription schedulePeriodically(final Scheduler.Worker worker, final Action0 action,
                                             long initialDelay, long period, TimeUnit unit,
                                             final NowSupplier nowSupplier) {
        final long periodNanos = unit.toNanos(period);
        final long firstStartNanos = now(worker, nowSupplier) + unit.toNanos(initialDelay);
        final MultipleAssignmentSubscription subscription = new MultipleAssignmentSubscription();
        subscription.set(worker.schedule(new Action0() {
            long count;

            @Override
            public void call() {
                action.call();
                if (!subscription.isUnsubscribed()) {
                    // Example: with an initialDelay of 100 ms and a period of 1 s, the first start
                    // is t0+100 ms. After run 1, count is 1 and nextTick is t0+1.1 s. If the clock
                    // now reads t0+0.4 s, the delay is 0.7 s. If it reads t0+1.3 s, the delay
                    // clamps to 0.
                    long nextTick = firstStartNanos + (++count) * periodNanos;
                    long delay = Math.max(0L, nextTick - now(worker, nowSupplier));
                    subscription.set(worker.schedule(this, delay, TimeUnit.NANOSECONDS));
                }
            }
        }, initialDelay, unit));
        return subscription;
    }

    private static long now(Scheduler.Worker worker, NowSupplier nowSupplier) {
        // worker.now2() is read as milliseconds and converted to nanoseconds, so both clocks share
        // periodNanos's unit.
        return nowSupplier != null ? nowSupplier.nowNanos() : TimeUnit.MILLISECONDS.toNanos(worker.now2());
    }
}
