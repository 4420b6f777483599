package com.syridor.live.support;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.TimeUnit;
import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.SchedulerRunnableIntrospection;

public abstract class Scheduler3 {
    static final long driftToleranceNanos;

    static {
        // Read once when the class loads, in minutes, with a default of 15. For example, 15
        // minutes is 900,000,000,000 ns.
        driftToleranceNanos = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15));
    }

    public static long getDriftToleranceNanos() {
        return driftToleranceNanos;
    }

    /**
     * Schedules a periodic execution of an action on a new {@link Worker} created via
     * {@link #createWorker()} until the returned Disposable is disposed.
     *
     * @param action the action to schedule
     * @param initialDelay the time to wait before running the action for the first time
     * @param period the time between subsequent executions of the action
     * @param unit the time unit of the initialDelay and period parameters
     * @return the Disposable to retrieve the status of or dispose a running scheduled action
     */
    @NonNull
    public Disposable schedulePeriodically(@NonNull Runnable action, long initialDelay, long period, @NonNull TimeUnit unit) {

        // Each call uses its own worker. Disposing the returned task disposes that worker.
        final Worker worker = createWorker();
        final Runnable decoratedRun = RxJavaPlugins.onSchedule(action);

        DisposableRunnable task = new DisposableRunnable(decoratedRun, worker);

        Disposable d = worker.schedulePeriodically(task, initialDelay, period, unit);
        // A rejected schedule is passed straight back, so the caller gets the rejection marker
        // rather than a task.
        if (d == EmptyDisposable.INSTANCE) {
            return d;
        }

        return task;
    }

    static final class DisposableRunnable implements Disposable, Runnable, SchedulerRunnableIntrospection {

        @NonNull
        final Runnable runnable;

        @NonNull
        final Worker worker;

        volatile boolean disposed;

        DisposableRunnable(@NonNull Runnable runnable,
                           @NonNull Worker worker) {
            this.runnable = runnable;
            this.worker = worker;
        }

        @Override
        public void dispose() {
            disposed = true;
            worker.dispose();
        }

        @Override
        public Runnable getWrappedRunnable() {
            return runnable;
        }

        @Override
        public void run() {
            // After dispose, runs are skipped. A thrown error disposes the worker, which stops
            // later periods, and is then rethrown.
            if (!disposed) {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    worker.dispose();
                    throw ExceptionHelper.wrapOrThrow(e);
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    /**
     * Schedules a Runnable for execution on a new {@link Worker} after the given delay.
     *
     * @param run
     *            Runnable to schedule
     * @param delay
     *            time to "wait" before executing the action
     * @param unit
     *            Time unit of the delay time
     *
     * @return Disposable to allow disposing of the action
     */
    @NonNull
    public Disposable scheduleDelayed(@NonNull Runnable run, long delay, @NonNull TimeUnit unit) {
        final Worker w = createWorker();

        final Runnable decRun = RxJavaPlugins.onSchedule(run);

        ThreadBoundTask task = new ThreadBoundTask(decRun, w);

        w.schedule(task, delay, unit);

        return task;
    }

    /**
     * Runs once and then disposes its own worker in finally, even when the runnable throws.
     */
    static final class ThreadBoundTask implements Disposable, Runnable, SchedulerRunnableIntrospection {

        @NonNull
        final Runnable runnable;

        @NonNull
        final Worker worker;

        @Nullable
        Thread runner;

        ThreadBoundTask(@NonNull Runnable runnable, @NonNull Worker worker) {
            this.runnable = runnable;
            this.worker = worker;
        }

        @Override
        public void dispose() {
            // When dispose is called from inside the running task on its own thread, a
            // ShutdownWorker gets shutdown() instead of dispose().
            if (runner == Thread.currentThread() && worker instanceof ShutdownWorker) {
                ((ShutdownWorker) worker).shutdown();
            } else {
                worker.dispose();
            }
        }

        @Override
        public Runnable getWrappedRunnable() {
            return runnable;
        }

        @Override
        public void run() {
            // Records the running thread so dispose can tell whether it was called from within the
            // task. The field is cleared after dispose.
            runner = Thread.currentThread();
            try {
                runnable.run();
            } finally {
                dispose();
                runner = null;
            }
        }

        @Override
        public boolean isDisposed() {
            return worker.isDisposed();
        }
    }

    /**
     * Wraps this Scheduler using the given transform.
     *
     * @param <S> the concrete type of the yielding Scheduler
     * @param transform the transforming function
     * @return the yielding wrapped Scheduler instance
     */
    @NonNull
    public <S extends Scheduler3 & Disposable> S wrapWith(
            @NonNull Function<ApiCall<ApiCall<Completable>>, Completable> transform) {
        // The cast is unchecked, so the caller must pick an S that WrappedScheduler satisfies.
        return (S) new WrappedScheduler(transform, this);
    }

    /**
     * Schedules an Runnable for execution without delay.
     *
     * @param run
     *            Runnable to schedule
     *
     * @return Disposable to allow disposing of the action
     */
    @NonNull
    public Disposable scheduleNow(@NonNull Runnable run) {
        return scheduleDelayed(run, 0, TimeUnit.NANOSECONDS);
    }

    /**
     * Returns the current time in the given unit, based on {@link System#currentTimeMillis()}.
     * @param unit the TimeUnit to return the time in
     * @return the current time
     */
    public long now(@NonNull TimeUnit unit) {
        // Based on the wall clock, so the value can jump backward or forward.
        return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Starts the Scheduler; default implementation is empty.
     */
    public void start() {

    }

    /**
     * Shuts the Scheduler down; default implementation is empty.
     */
    public void shutdown() {

    }

    @NonNull
    public abstract Worker createWorker();

    /**
     * Represents a time-host that executes actions sequentially.
     *
     */
    public static abstract class Worker implements Disposable {

        @NonNull
        public Disposable schedulePeriodically(@NonNull final Runnable action,
                                                final long initialDelay,
                                                final long period,
                                                @NonNull final TimeUnit unit) {

            // first holds the handle of the initial run. sd starts from first and is replaced by
            // each later handle, so disposing sd cancels whichever run is pending.
            final SequentialDisposable first = new SequentialDisposable();

            final SequentialDisposable sd = new SequentialDisposable(first);

            final Runnable decoratedRun = RxJavaPlugins.onSchedule(action);

            final long periodInNanoseconds = unit.toNanos(period);
            final long firstNowNanoseconds = now(TimeUnit.NANOSECONDS);
            // For example, with initialDelay 2 s, period 1 s and now T, the first start is T +
            // 2,000,000,000 ns and the period is 1,000,000,000 ns.
            final long firstStartInNanoseconds = firstNowNanoseconds + unit.toNanos(initialDelay);

            PeriodicTask periodicTask = new PeriodicTask(firstStartInNanoseconds, decoratedRun, firstNowNanoseconds,
                    sd, periodInNanoseconds);

            // A rejection is returned as is and nothing is recorded in first.
            Disposable d = schedule(periodicTask, initialDelay, unit);
            if (d == EmptyDisposable.INSTANCE) {
                return d;
            }
            first.replace(d);

            return sd;
        }

        @NonNull
        public Disposable scheduleNow(@NonNull Runnable run) {
            return schedule(run, 0, TimeUnit.NANOSECONDS);
        }

        /**
         * Returns the 'current time' of the Worker. By default this is based on
         * {@link System#currentTimeMillis()} but Workers can override
         * to provide their own internal clock if necessary.
         * @param unit the TimeUnit to return the time in
         * @return the 'current time' in the internal clock of the Worker
         */
        public long now(@NonNull TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        @NonNull
        public abstract Disposable schedule(@NonNull Runnable action, long delayTime, @NonNull TimeUnit unit);

        final class PeriodicTask implements Runnable, SchedulerRunnableIntrospection {
            long count;
            @NonNull
            final Runnable decoratedRun;
            final long periodInNanoseconds;
            long firstExecInNanoseconds;
            long firstNowNanoseconds;
            @NonNull
            final SequentialDisposable sd;

            PeriodicTask(
                    long firstStartInNanoseconds,
                    @NonNull Runnable decoratedRun,
                    long firstNowNanoseconds,
                    @NonNull SequentialDisposable sd, long periodInNanoseconds) {
                this.decoratedRun = decoratedRun;
                this.sd = sd;
                this.periodInNanoseconds = periodInNanoseconds;
                this.firstNowNanoseconds = firstNowNanoseconds;
                this.firstExecInNanoseconds = firstStartInNanoseconds;
            }

            @Override
            public Runnable getWrappedRunnable() {
                return decoratedRun;
            }

            @Override
            public void run() {
                // If the action throws, no next run is scheduled.
                decoratedRun.run();
                // Schedule the next round unless disposed; the base time is reset
                // when the clock drifts beyond the tolerance.
                if (!sd.isDisposed()) {

                    long nextTick;

                    long nowNanoseconds = now(TimeUnit.NANOSECONDS);
                    // This is the normal case: now lies within tolerance of the previous run.
                    // Ticks stay anchored to the start, so delays do not accumulate. For example,
                    // with start 0, period 1e9 and count 3, nextTick is 3e9.
                    if (driftToleranceNanos + nowNanoseconds >= firstNowNanoseconds
                            && nowNanoseconds < firstNowNanoseconds + periodInNanoseconds + driftToleranceNanos) {
                        nextTick = firstExecInNanoseconds + (++count * periodInNanoseconds);
                    } else {
                        // 1) the clock moved backward (nowNanoseconds < firstNowNanoseconds)
                        // 2) the execution will be way too late (nowNanoseconds >= firstNowNanoseconds + periodInNanoseconds + driftToleranceNanos)
                        nextTick = nowNanoseconds + periodInNanoseconds;
                        // Rebases the start so that count * period keeps counting from now. For
                        // example, with now 100e9, period 1e9 and count becoming 5, nextTick is
                        // 101e9 and the start is 96e9.
                        firstExecInNanoseconds = nextTick - periodInNanoseconds * (++count);
                    }
                    // Drift is always checked against the previous run, not the first one.
                    firstNowNanoseconds = nowNanoseconds;

                    // The delay is zero or negative when a run overran its slot.
                    sd.replace(schedule(this, nextTick - nowNanoseconds, TimeUnit.NANOSECONDS));

                }
            }
        }
    }
}
