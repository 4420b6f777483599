/*
 * Maybe operator that subscribes to its source on the calling thread and moves every terminal
 * signal onto the scheduler. The observer stores the success value or error and schedules itself,
 * and run then sends that stored signal downstream. Its single AtomicReference slot holds the
 * upstream Disposable until a terminal signal, then the scheduled task, so dispose cancels
 * whichever one is current.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

public final class SingleSubscribeOn<T> extends AbstractSourceOperator<T, T> {
    /** The scheduler the results are delivered on. */
    final Scheduler scheduler;

    public SingleSubscribeOn(MaybeSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final MaybeObserver<? super T> observer) {
        // Subscription to the source happens on the current thread; only delivery is moved to the
        // scheduler.
        source.subscribe(new SubscribeOnObserver<>(observer, scheduler));
    }

    // 结果在调度器上转发给下游
    static final class SubscribeOnObserver<T> extends AtomicReference<Disposable>
            implements MaybeObserver<T>, Disposable, Runnable {
        private static final long serialVersionUID = 8571289934935992137L;

        final MaybeObserver<? super T> downstream;

        final Scheduler scheduler;

        T value;
        Throwable error;

        SubscribeOnObserver(MaybeObserver<? super T> downstream, Scheduler scheduler) {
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
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first Disposable. Downstream receives this wrapper, so its
            // dispose reaches both the upstream and any pending task.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            // replace swaps in the scheduled task without disposing the finished upstream. If the
            // observer was already disposed, replace disposes the new task, so nothing reaches
            // downstream.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onComplete() {
            // Nothing is stored here, so run finds neither error nor value and falls through to
            // onComplete.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            // An error takes precedence over a value. Each field is cleared before the downstream
            // call, so this observer keeps no reference to the item it delivered.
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
