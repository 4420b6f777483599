package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The source is subscribed on the calling thread. Only the result signals are handed to the
 * scheduler.
 */
public final class SingleSubscribeOn<T> extends SingleOperator<T, T> {
    /** The scheduler the results are delivered on. */
    final Scheduler3 scheduler;

    public SingleSubscribeOn(SingleSource<T> source, Scheduler3 scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final SingleObserver2<? super T> observer) {
        source.subscribe(new SubscribeOnObserver<>(observer, scheduler));
    }

    // 结果在调度器上转发给下游
    static final class SubscribeOnObserver<T> extends AtomicReference<Disposable2>
            implements SingleObserver2<T>, Disposable2, Runnable {
        private static final long serialVersionUID = 8571289934935992137L;

        final SingleObserver2<? super T> downstream;

        final Scheduler3 scheduler;

        T value;
        Throwable error;

        SubscribeOnObserver(SingleObserver2<? super T> downstream, Scheduler3 scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onSubscribe(Disposable2 d) {
            // setOnce rejects a second upstream, so downstream receives onSubscribe only once.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // The value is stored before scheduling so run can read it. replace swaps the upstream
            // disposable for the scheduled task.
            this.value = value;
            DisposableHelper.replace(this, scheduler.scheduleNow(this));
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            DisposableHelper.replace(this, scheduler.scheduleNow(this));
        }

        @Override
        public void onComplete() {
            DisposableHelper.replace(this, scheduler.scheduleNow(this));
        }

        @Override
        public void run() {
            // An error takes precedence over a value. Fields are cleared before emitting, and a
            // null value is delivered as onComplete.
            Throwable ex = error;
            if (ex != null) {
                error = null;
                downstream.onError(ex);
            } else {
                T v = value;
                if (v != null) {
                    value = null;
                    downstream.onSuccess(v);
                } else {
                    downstream.onComplete();
                }
            }
        }
    }
}
