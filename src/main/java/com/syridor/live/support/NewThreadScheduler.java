/*
 * RxJava 3 scheduler whose createWorker gives each worker its own thread from a ThreadFactory. The
 * no-argument constructor uses one factory built in the static initializer. That factory has a
 * fixed name prefix and a priority read from a system property.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.concurrent.ThreadFactory;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadWorker;
import io.reactivex.rxjava3.internal.schedulers.RxThreadFactory;

public final class NewThreadScheduler extends Scheduler{

    final ThreadFactory threadFactory;

    private static final RxThreadFactory defaultFactory;

    private static final String priorityProperty = "rx3.newthread-priority";

    private static final String threadName = "RxNewThreadScheduler";

    static {
        // The priority is clamped to Thread.MIN_PRIORITY..MAX_PRIORITY (1..10). An unset or
        // unparsable property gives NORM_PRIORITY (5). A value of 12 becomes 10, and 0 becomes 1.
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY,
                Integer.getInteger(priorityProperty, Thread.NORM_PRIORITY).intValue()));
        defaultFactory = new RxThreadFactory(threadName, priority);
    }

    public NewThreadScheduler() {
        this(defaultFactory);
    }

    @NonNull
    @Override
    public Worker createWorker() {
        // A new worker, with its own executor thread from the factory, is created on every call.
        return new NewThreadWorker(threadFactory);
    }

    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

}
