package com.syridor.live.support;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * Runs an action on a worker once its time has come, sleeping the calling thread until then, and
 * not at all once the worker is unsubscribed (RxJava 1's own SleepingAction is package-private).
 */
final class SleepingAction implements Action0 {

    private final Action0 underlying;
    private final Scheduler.Worker worker;
    private final long execTime;

    SleepingAction(Action0 underlying, Scheduler.Worker worker, long execTime) {
        this.underlying = underlying;
        this.worker = worker;
        this.execTime = execTime;
    }

    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }
        long delay = execTime - worker.now();
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        if (!worker.isUnsubscribed()) {
            underlying.call();
        }
    }
}
