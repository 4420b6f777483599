/*
 * RxJava 1 Scheduler singleton. Its workers run each scheduled action at once on the calling
 * thread and return a Subscription that is already unsubscribed. A delayed schedule computes a due
 * time from the scheduler's now() plus the delay in milliseconds, and passes it to SleepingAction
 * together with the action and the worker. That SleepingAction is then scheduled the same
 * immediate way. Each worker's unsubscribed state is held in its CompositeSubscription.
 */
package com.syridor.live.support;

import java.util.concurrent.TimeUnit;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public final class TrampolineScheduler extends Scheduler {

    public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    private TrampolineScheduler() {
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new TrampolineWorker();
    }

    final class TrampolineWorker extends Scheduler.Worker implements Subscription {

        final CompositeSubscription tasks;

        TrampolineWorker() {
            tasks = new CompositeSubscription();
        }

        // Runs the action right away on the calling thread.
        @Override
        public Subscription schedule(Action0 action) {
            action.call();
            return Subscriptions.unsubscribed();
        }

        @Override
        public boolean isUnsubscribed() {
            return tasks.isUnsubscribed();
        }

        @Override
        public void unsubscribe() {
            tasks.unsubscribe();
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // Example: now() of 1000 and a delay of 2 seconds give a due time of 3000.
            long time = TrampolineScheduler.this.now() + unit.toMillis(delayTime);

            return schedule(new SleepingAction(action, this, time));
        }
    }

}
