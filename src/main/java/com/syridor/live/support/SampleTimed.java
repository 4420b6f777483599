/*
 * Implements a timed sample operator for RxJava Flowables. The upstream is requested without
 * limit, each item overwrites a single held value, and a scheduler tick every period sends the
 * held value downstream if one arrived since the last tick. subscribeActual wraps the subscriber
 * in a SerializedSubscriber because ticks run on the scheduler while errors and completion arrive
 * from upstream. emitLast picks the completion policy: SampleNoLast drops a value still held at
 * completion, while SampleEmitLast delivers it and uses a counter so completion never overlaps a
 * running tick.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.internal.util.BackpressureHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.exceptions.MissingBackpressureException;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.SequentialDisposable;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.subscribers.SerializedSubscriber;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class SampleTimed<T> extends AbstractFlowableOperator<T, T> {
    final long period;
    final TimeUnit unit;
    final Scheduler scheduler;
    final boolean emitLast;

    public SampleTimed(Flowable<T> source, long period, TimeUnit unit, Scheduler scheduler, boolean emitLast) {
        super(source);
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
        this.emitLast = emitLast;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        SerializedSubscriber<T> serial = new SerializedSubscriber<T>(s);
        if (emitLast) {
            source.subscribe(new SampleEmitLast<T>(serial, period, unit, scheduler));
        } else {
            source.subscribe(new SampleNoLast<T>(serial, period, unit, scheduler));
        }
    }

    abstract static class SampleBase<T> extends AtomicReference<T> implements FlowableSubscriber<T>, Subscription, Runnable {

        private static final long serialVersionUID = -3517602651313910099L;
        final Subscriber<? super T> downstream;

        final long period;

        final TimeUnit unit;

        final Scheduler scheduler;

        final AtomicLong requested = new AtomicLong();

        final SequentialDisposable timer = new SequentialDisposable();

        Subscription upstream;

        SampleBase(Subscriber<? super T> actual, long period, TimeUnit unit, Scheduler scheduler) {
            this.downstream = actual;
            this.period = period;
            this.unit = unit;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);

                // Scheduled only after downstream.onSubscribe, so downstream can request before
                // the first tick. That tick fires after one period, then every period.
                timer.replace(scheduler.schedulePeriodicallyDirect(this, period, period, unit));

                // An unbounded request is fine because items are overwritten, not buffered.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            // Example with a period of 100 ms: items a at 30 ms and b at 60 ms leave only b for
            // the 100 ms tick, so a is never emitted.
            lazySet(t);
        }

        @Override
        public void onError(Throwable t) {
            cancelTimer();
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            cancelTimer();
            emitFinal();
        }

        abstract void emitFinal();

        void emit() {
            // getAndSet(null) consumes the value, so a tick with no new item emits nothing instead
            // of repeating the last one.
            T value = getAndSet(null);
            if (value != null) {
                if (requested.get() != 0L) {
                    downstream.onNext(value);
                    BackpressureHelper.produced(requested, 1);
                } else {
                    // With no outstanding request the value cannot be delivered, so the stream is
                    // cancelled and errors rather than buffering.
                    cancel();

                    downstream.onError(new MissingBackpressureException("Couldn't emit value due to lack of requests!"));
                }
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(requested, n);
            }
        }

        @Override
        public void cancel() {
            cancelTimer();
            upstream.cancel();
        }

        void cancelTimer() {
            DisposableHelper.dispose(timer);
        }
    }

    static final class SampleNoLast<T> extends SampleBase<T> {

        private static final long serialVersionUID5 = -7139995637533111443L;

        SampleNoLast(Subscriber<? super T> actual, long period, TimeUnit unit, Scheduler scheduler) {
            super(actual, period, unit, scheduler);
        }

        @Override
        void emitFinal() {
            downstream.onComplete();
        }

        @Override
        public void run() {
            emit();
        }
    }

    static final class SampleEmitLast<T> extends SampleBase<T> {


        private static final long serialVersionUID4 = -7139995637533111443L;

        final AtomicInteger wip = new AtomicInteger(1);

        SampleEmitLast(Subscriber<? super T> actual, long period, TimeUnit unit, Scheduler scheduler) {
            super(actual, period, unit, scheduler);
        }

        @Override
        void emitFinal() {
            emit();
            // If a tick is running, wip only falls to 1, and that tick signals completion when it
            // finishes.
            if (wip.decrementAndGet() == 0) {
                downstream.onComplete();
            }
        }

        @Override
        public void run() {
            // wip starts at 1 for the active upstream. Reaching 2 means completion has not
            // happened; a tick after completion sees 1 and does nothing.
            if (wip.incrementAndGet() == 2) {
                emit();
                // Reaching 0 here means onComplete ran during this tick and left the completion
                // signal to it.
                if (wip.decrementAndGet() == 0) {
                    downstream.onComplete();
                }
            }
        }
    }
}
