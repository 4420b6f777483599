/*
 * Lets the first item through and then drops items until a timer on the scheduler's worker ends
 * the window. Upstream is requested without limit while downstream demand is counted in this
 * subscriber's own AtomicLong value. An item that opens a window with no outstanding demand
 * cancels upstream and fails the stream with MissingBackpressureException. For example, with a 300
 * ms timeout and items at 0, 100 and 350 ms, the items at 0 and 350 are emitted and the one at 100
 * is dropped.
 */
package com.syridor.live.support;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subscribers.SerializedSubscriber;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Emits the first item emitted by the source Publisher during sequential time windows of a specified duration.
 *
 * @param <T> the value type
 *
 */
public final class ThrottleFirstObservable<T> extends UpstreamFlowable<T, T> {

    final long timeout;

    final TimeUnit unit;

    final Scheduler scheduler;

    public ThrottleFirstObservable(Flowable<T> source, long timeout, TimeUnit unit, Scheduler scheduler) {
        super(source);
        this.timeout = timeout;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        // The downstream is wrapped in a SerializedSubscriber so its signals stay serialized, and
        // each subscription gets its own worker.
        source.subscribe(new ThrottleFirstSubscriber<T>(new SerializedSubscriber<T>(s), timeout, unit, scheduler.createWorker()));
    }

    /**
     * The inherited long is the outstanding downstream request count, raised by request and
     * lowered by each emission.
     */
    static final class ThrottleFirstSubscriber<T> extends AtomicLong implements FlowableSubscriber<T>, Subscription, Runnable {
        private static final long serialVersionUID = -9102637559663639004L;

        final Subscriber<? super T> downstream;

        final long timeout;

        final TimeUnit unit;

        final Scheduler.Worker worker;

        Subscription upstream;

        final SequentialDisposable timer;

        /**
         * Volatile because the timer task clears it on the worker's thread while onNext reads it
         * on the source's thread.
         */
        volatile boolean throttled;

        /**
         * Set by the first terminal signal or by a backpressure failure; onNext then ignores items
         * and onError routes late errors to RxJavaPlugins.
         */
        boolean done;

        ThrottleFirstSubscriber(Subscriber<? super T> actual, long timeout, TimeUnit unit, Scheduler.Worker worker) {
            this.downstream = actual;
            this.timeout = timeout;
            this.unit = unit;
            this.worker = worker;
            this.timer = new SequentialDisposable();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);

                // Requesting Long.MAX_VALUE means upstream is never throttled by demand; excess
                // items are dropped here instead.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void cancel() {
            // Disposing the worker also stops a pending window timer, so cancelling leaves no task
            // scheduled.
            upstream.cancel();
            worker.dispose();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
            worker.dispose();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
            worker.dispose();
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            if (!throttled) {
                throttled = true;
                // A zero count means the downstream has no demand for the item that opens this
                // window, so it cannot be delivered.
                if (get() != 0L) {
                    downstream.onNext(t);
                    io.reactivex.internal.util.BackpressureHelper.produced(this, 1);
                    // replace does not dispose the old task, so it is disposed explicitly before
                    // the new window's timer is scheduled.
                    Disposable d = timer.get();
                    if (d != null) {
                        d.dispose();
                    }
                    // When this task runs after timeout, run() clears throttled and the next item
                    // opens a new window.
                    timer.replace(worker.schedule(this, timeout, unit));
                } else {
                    // done is set before cancel so that any item still arriving is ignored by the
                    // check at the top of onNext.
                    done = true;
                    cancel();
                    downstream.onError(new MissingBackpressureException("Could not deliver value due to lack of requests"));
                }
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // Invalid amounts (zero or negative) are rejected by validate; valid ones are
                // added with a cap at Long.MAX_VALUE.
                io.reactivex.internal.util.BackpressureHelper.add(this, n);
            }
        }

        @Override
        public void run() {
            // Runs on the worker when the window ends; only the next item after this is emitted,
            // and none are replayed.
            throttled = false;
        }
    }
}
