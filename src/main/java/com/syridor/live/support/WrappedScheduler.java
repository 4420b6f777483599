/*
 * Puts a chosen function between scheduling and running. Each worker's scheduled actions are
 * pushed as Completables into that worker's own stream, and each new worker's stream is pushed
 * into one stream of all workers. The constructor hands that outer stream to combine and
 * subscribes the result at once, so combine decides which actions are subscribed and therefore
 * run. Disposing the scheduler disposes that subscription.
 */
package com.syridor.live.support;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.UnicastProcessor;

/**
 * What {@link Scheduler3#wrapWith} returns. Each action scheduled on one of its workers becomes a
 * Completable that, once subscribed, runs the action on a worker of the wrapped scheduler; the
 * actions of one worker form one ApiCall, and the combining function, given the ApiCall of all
 * workers, decides when those Completables are subscribed (RxJava 2's SchedulerWhen does the same
 * for its own Scheduler type).
 */
final class WrappedScheduler extends Scheduler3 implements Disposable {

    private final Scheduler3 actual;
    private final FlowableProcessor<ApiCall<Completable>> workers;
    private final Disposable combined;

    WrappedScheduler(Function<ApiCall<ApiCall<Completable>>, Completable> combine, Scheduler3 actual) {
        this.actual = actual;
        // A UnicastProcessor takes a single subscriber, so combine's result may subscribe to the
        // worker stream only once. toSerialized lets createWorker be called from several threads.
        this.workers = UnicastProcessor.<ApiCall<Completable>>create().toSerialized();
        try {
            this.combined = combine.apply(ApiCall.wrap(workers)).subscribe();
        } catch (Throwable e) {
            // Errors are rethrown as they are and checked exceptions come out wrapped in a
            // RuntimeException, so construction fails.
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    @Override
    public void dispose() {
        combined.dispose();
    }

    @Override
    public boolean isDisposed() {
        return combined.isDisposed();
    }

    @Override
    public Worker createWorker() {
        FlowableProcessor<Completable> actions = UnicastProcessor.<Completable>create().toSerialized();
        Worker worker = new QueueWorker(actions, actual.createWorker());
        // The worker's action stream is published before the worker is returned, so combine
        // receives it before any action can be queued on it.
        workers.onNext(ApiCall.wrap(actions));
        return worker;
    }

    static final class QueueWorker extends Worker {
        private final FlowableProcessor<Completable> actions;
        private final Worker actualWorker;
        private final CompositeDisposable tasks = new CompositeDisposable();

        QueueWorker(FlowableProcessor<Completable> actions, Worker actualWorker) {
            this.actions = actions;
            this.actualWorker = actualWorker;
        }

        @Override
        public Disposable schedule(final Runnable action, final long delayTime, final TimeUnit unit) {
            // The returned task stands for the action from the moment schedule returns, even
            // though combine may subscribe the Completable much later or never.
            final SequentialDisposable task = new SequentialDisposable();
            tasks.add(task);
            actions.onNext(Completable.create(emitter -> {
                // Ends the task when the action has run or when the task is disposed first.
                final Runnable finish = () -> {
                    tasks.delete(task);
                    emitter.onComplete();
                };
                // A task disposed before subscription skips the action, and its Completable just
                // completes.
                if (task.isDisposed()) {
                    finish.run();
                    return;
                }
                // The composite holds the real scheduled run and a disposable that calls finish.
                // Disposing the task therefore cancels the run and still completes the
                // Completable.
                task.replace(new CompositeDisposable(actualWorker.schedule(() -> {
                    try {
                        action.run();
                    } finally {
                        finish.run();
                    }
                }, delayTime, unit), Disposables.fromRunnable(finish)));
            }));
            return task;
        }

        @Override
        public void dispose() {
            // The check makes dispose act once: only the first call completes the action stream
            // and disposes the wrapped worker.
            if (!tasks.isDisposed()) {
                tasks.dispose();
                actions.onComplete();
                actualWorker.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return tasks.isDisposed();
        }
    }
}
