/*
 * Abstract scheduler that hands out Workers to run Action0 tasks now or after a delay. now and
 * now2 give wall-clock milliseconds. Periodic runs go through WorkerHelper, and when wraps this
 * scheduler in a SchedulerOperator built from the combine function.
 */
package com.syridor.live.support;

import java.util.concurrent.TimeUnit;
import rx.Completable;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;

public abstract class Scheduler {

    public long now() {
        return System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    public <S extends Scheduler & Subscription> S when(Func1<Observable<Observable< Completable >>, Completable> combine) {
        // The cast is unchecked and S is chosen by the caller, so a type mismatch shows up only
        // where the result is used.
        return (S) new SchedulerOperator(combine, this);
    }

    public abstract Worker createWorker();

    public abstract static class Worker implements Subscription {

        public abstract Subscription schedule(Action0 act);

        public abstract Subscription schedule(Action0 act, long delayTime, TimeUnit unit);

        public Subscription schedulePeriodically(Action0 act, long initialDelay,
                                                 long period, TimeUnit unit) {
            return WorkerHelper.schedulePeriodically(this, act, initialDelay, period, unit, null);
        }

        public long now2() {
            return System.currentTimeMillis();
        }
    }
}
