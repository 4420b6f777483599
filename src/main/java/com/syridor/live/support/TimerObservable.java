/*
 * Emits a single 0L after the given delay on the given Scheduler and then completes.
 * TimerDisposable serves both as the scheduled Runnable and as the subscriber's Disposable.
 */
package com.syridor.live.support;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

public final class TimerObservable extends Observable<Long> {
    final Scheduler scheduler;
    final long delay;
    final TimeUnit unit;

    public TimerObservable(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        TimerDisposable timerDisposable = new TimerDisposable(observer);
        observer.onSubscribe(timerDisposable);
        // onSubscribe comes before scheduling so the subscriber can dispose at once; if it already
        // has, replace disposes the newly scheduled task instead of storing it.
        timerDisposable.replace(scheduler.scheduleDirect(timerDisposable, delay, unit));
    }

    /**
     * Keeps the scheduled task's Disposable in its own atomic reference, so dispose cancels the
     * pending timer and marks the holder as disposed.
     */
    static final class TimerDisposable
            extends AtomicReference<Disposable>
            implements Disposable, Runnable {

        private static final long serialVersionUID = -2809475196591179431L;

        final Observer<? super Long> downstream;

        TimerDisposable(Observer<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }

        public void replace(Disposable d) {
            DisposableHelper.replace(this, d);
        }

        /**
         * Emits a single 0L, then completes. Between the two calls the held reference is set to
         * EmptyDisposable.INSTANCE.
         */
        @Override
        public void run() {
            // A disposal that wins the race before run starts suppresses both signals.
            if (!isDisposed()) {
                downstream.onNext(0L);
                lazySet(EmptyDisposable.INSTANCE);
                downstream.onComplete();
            }
        }
    }
}
