package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Re-emits the upstream success value or error on the given scheduler.
 */
public final class SingleSubscribeOn2<T> extends Single<T> {

    final ObservableSource<T> source;

    final Scheduler4 scheduler;

    /**
     * Delivery of the upstream result is moved onto this scheduler; the subscription itself is
     * made on the caller's thread.
     */
    public SingleSubscribeOn2(ObservableSource<T> source, Scheduler4 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final SingleObserver3<? super T> observer) {
        source.subscribe(new SubscribeOnObserver<T>(observer, scheduler));
    }

    static final class SubscribeOnObserver<T>
            extends AtomicReference<Disposable>
            implements SingleObserver3<T>, Disposable, Runnable {

        private static final long serialVersionUID = 3528003840217436037L;

        final SingleObserver3<? super T> actual;

        final Scheduler4 scheduler;

        Throwable error;
        T value;

        SubscribeOnObserver(SingleObserver3<? super T> actual, Scheduler4 scheduler) {
            this.actual = actual;
            this.scheduler = scheduler;
        }

        @Override
        public void dispose() {
            DisposableHelper2.dispose(this);
        }

        @Override
        public void onError(Throwable e) {
            // The error is stored before scheduling so run() can read it. Replacing the upstream
            // disposable with the scheduled task's lets dispose() cancel a delivery that has not
            // run yet.
            this.error = e;
            DisposableHelper2.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Downstream gets onSubscribe only when set() accepts d.
            if (DisposableHelper2.set(this, d)) {
                actual.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            DisposableHelper2.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            // A stored error takes precedence; with none, the stored value is delivered, even if
            // it is null.
            Throwable ex = error;
            if (ex != null) {
                actual.onError(ex);
            } else {
                actual.onSuccess(value);
            }
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper2.isDisposed(get());
        }
    }
}
