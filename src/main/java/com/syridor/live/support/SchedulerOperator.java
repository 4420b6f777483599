/*
 * Work moves in two levels. Each createWorker call pushes that worker's action stream into
 * workers, which the constructor gave to the combining function once and subscribed at once. Each
 * schedule call pushes one Completable into its worker's stream. Nothing reaches the wrapped
 * scheduler until the combining function subscribes a Completable, and each Completable completes
 * only after its action has run or its task was cancelled. That completion signal is what the
 * combining function can pace work by, and unsubscribing this scheduler ends the one combined
 * subscription.
 */
package com.syridor.live.support;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Completable;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subjects.Subject;
import rx.subjects.UnicastSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.MultipleAssignmentSubscription;
import rx.subscriptions.Subscriptions;

/**
 * What {@link Scheduler#when} returns. Each action scheduled on one of its workers becomes a
 * Completable that, once subscribed, runs the action on a worker of the wrapped scheduler; the
 * actions of one worker form one Observable, and the combining function, given the Observable of
 * all workers, decides when those Completables are subscribed (RxJava 1's SchedulerWhen does the
 * same for its own Scheduler type).
 */
final class SchedulerOperator extends Scheduler implements Subscription {

    private final Scheduler actual;
    private final Subject<Observable<Completable>, Observable<Completable>> workers;
    private final Subscription combined;

    SchedulerOperator(Func1<Observable<Observable<Completable>>, Completable> combine, Scheduler actual) {
        this.actual = actual;
        // UnicastSubject buffers items until its single subscriber arrives, and toSerialized lets
        // createWorker be called from several threads at once.
        this.workers = UnicastSubject.<Observable<Completable>>create().toSerialized();
        this.combined = combine.call(workers).subscribe();
    }

    @Override
    public void unsubscribe() {
        combined.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return combined.isUnsubscribed();
    }

    @Override
    public Worker createWorker() {
        Subject<Completable, Completable> actions = UnicastSubject.<Completable>create().toSerialized();
        Worker worker = new QueueWorker(actions, actual.createWorker());
        workers.onNext(actions);
        return worker;
    }

    static final class QueueWorker extends Worker {
        private final Subject<Completable, Completable> actions;
        private final Worker actualWorker;
        /**
         * Holds every pending task, and its unsubscribed state also serves as the worker's own.
         */
        private final CompositeSubscription tasks = new CompositeSubscription();

        QueueWorker(Subject<Completable, Completable> actions, Worker actualWorker) {
            this.actions = actions;
            this.actualWorker = actualWorker;
        }

        @Override
        public Subscription schedule(Action0 action) {
            return schedule(action, 0L, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(final Action0 action, final long delayTime, final TimeUnit unit) {
            final MultipleAssignmentSubscription task = new MultipleAssignmentSubscription();
            tasks.add(task);
            actions.onNext(Completable.create(subscriber -> {
                // The subscriber gets an empty handle, so cancelling goes through the returned
                // task instead.
                subscriber.onSubscribe(Subscriptions.empty());
                // Completes once, when the action has run or when the task is unsubscribed first.
                final AtomicBoolean completed = new AtomicBoolean();
                // Both the finally after the action and the cancel hook call this. tasks.remove
                // also unsubscribes the task, which re-enters finish, and the compare-and-set
                // still completes the subscriber exactly once.
                final Action0 finish = () -> {
                    tasks.remove(task);
                    if (completed.compareAndSet(false, true)) {
                        subscriber.onCompleted();
                    }
                };
                // A task cancelled before the combining function subscribed completes at once, and
                // its action never runs.
                if (task.isUnsubscribed()) {
                    finish.call();
                    return;
                }
                // If task is cancelled between the check above and this set,
                // MultipleAssignmentSubscription unsubscribes the new composite at once, which
                // cancels the scheduled run and calls finish.
                task.set(new CompositeSubscription(actualWorker.schedule(() -> {
                    // The finally completes the Completable even when the action throws, so the
                    // combining function is not left waiting.
                    try {
                        action.call();
                    } finally {
                        finish.call();
                    }
                }, delayTime, unit), Subscriptions.create(finish)));
            }));
            return task;
        }

        @Override
        public void unsubscribe() {
            // Runs only once. It cancels every pending task (each completing its Completable),
            // then completes this worker's action stream, then releases the wrapped worker.
            if (!tasks.isUnsubscribed()) {
                tasks.unsubscribe();
                actions.onCompleted();
                actualWorker.unsubscribe();
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return tasks.isUnsubscribed();
        }
    }
}
