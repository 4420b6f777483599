/*
 * Subscribes to the source on the calling thread and moves each terminal signal onto the given
 * scheduler. The observer stores the value or the error in a field, then schedules itself as a
 * Runnable whose run method delivers that signal. The same object is the Disposable handed
 * downstream. Its AtomicReference slot holds the source's Disposable first and the scheduled task
 * later, so dispose cancels whichever is current.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

/**
 * Re-emits the upstream success value or error on the given scheduler.
 */
public final class SingleSubscribeOn2<T> extends Single<T> {

    final SingleSource<T> source;

    final Scheduler scheduler;

    public SingleSubscribeOn2(SingleSource<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final SingleObserver<? super T> observer) {
        source.subscribe(new SubscribeOnObserver<T>(observer, scheduler));
    }

    static final class SubscribeOnObserver<T>
            extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable, Runnable {

        private static final long serialVersionUID = 3528003840217436037L;

        final SingleObserver<? super T> actual;

        final Scheduler scheduler;

        /**
         * Each field is written before the task is scheduled, and run checks error first, so a
         * non-null error always selects onError.
         */
        Throwable error;
        T value;

        SubscribeOnObserver(SingleObserver<? super T> actual, Scheduler scheduler) {
            this.actual = actual;
            this.scheduler = scheduler;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            // replace swaps in the scheduled task without disposing the source's Disposable, which
            // has already signalled; if the slot is already disposed, the new task is disposed and
            // nothing is delivered.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onSubscribe(Disposable d) {
            // set fails if this observer was disposed or already holds a Disposable, and in that
            // case the downstream never receives onSubscribe.
            if (DisposableHelper.set(this, d)) {
                actual.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            Throwable ex = error;
            if (ex != null) {
                actual.onError(ex);
            } else {
                actual.onSuccess(value);
            }
        }

        @Override
        public boolean isDisposed() {
            // Reports disposed only when the slot holds the disposed marker, whether dispose was
            // called before or after the task was scheduled.
            return DisposableHelper.isDisposed(get());
        }
    }
}
