/*
 * Flowable operator that maps each upstream item to a maybe-style source, subscribes to those
 * sources concurrently and merges their success values into one backpressured stream.
 * FlatMapMaybeSubscriber bounds the sources in flight by requesting maxConcurrency items up front
 * and one more whenever a source finishes. It collects failures in an AtomicThrowable and either
 * fails fast or delays errors to the end. Its own AtomicInteger value is a work counter that lets
 * one thread at a time emit, directly or through drain, while values that cannot be sent yet wait
 * in a lazily created queue.
 */
package com.syridor.live.support;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.AtomicThrowable;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;
import io.reactivex.rxjava3.operators.SpscLinkedArrayQueue;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlatMapMaybe<T, R> extends AbstractFlowableOperator<T, R> {

    final Function<? super T, ? extends OnSubscribe<? extends R>> mapper;
    final boolean delayError;
    /**
     * Integer.MAX_VALUE means unbounded: upstream is asked for everything and is never
     * replenished.
     */
    final int maxConcurrency;

    public FlatMapMaybe(Flowable<T> source,
                        Function<? super T, ? extends OnSubscribe<? extends R>> mapper,
                        boolean delayError, int maxConcurrency) {
        super(source);
        this.mapper = mapper;
        this.delayError = delayError;
        this.maxConcurrency = maxConcurrency;
    }

    @Override
    protected void subscribeActual(Subscriber<? super R> s) {
        source.subscribe(new FlatMapMaybeSubscriber<>(s, mapper, delayError, maxConcurrency));
    }

    static final class FlatMapMaybeSubscriber<T, R>
            extends AtomicInteger
            implements FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = 8600231336733376951L;
        final Subscriber<? super R> downstream;
        final Function<? super T, ? extends OnSubscribe<? extends R>> mapper;
        final boolean delayErrors;
        final int maxConcurrency;

        /**
         * Outstanding downstream demand, reduced as values are emitted.
         */
        final AtomicLong requested;

        /**
         * Holds every live inner observer so cancellation or a fast failure can dispose them
         * together.
         */
        final CompositeDisposable disposables;

        final AtomicThrowable errors;

        /**
         * Starts at 1 for the upstream itself, rises by one per subscribed inner source and falls
         * when either finishes; zero means nothing can produce more values. Example: two items
         * mapped, the first succeeded, upstream completed: 1+2-1-1 = 1, so the stream stays open
         * until the second source ends.
         */
        final AtomicInteger active;

        /**
         * Overflow buffer for values that arrive without demand or while another thread is
         * emitting.
         */
        final AtomicReference<SpscLinkedArrayQueue<R>> queue;

        Subscription upstream;

        volatile boolean cancelled;

        FlatMapMaybeSubscriber(Subscriber<? super R> actual,
                               Function<? super T, ? extends OnSubscribe<? extends R>> mapper,
                               boolean delayErrors, int maxConcurrency) {
            this.downstream = actual;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.maxConcurrency = maxConcurrency;
            this.requested = new AtomicLong();
            this.disposables = new CompositeDisposable();
            this.errors = new AtomicThrowable();
            this.active = new AtomicInteger(1);
            this.queue = new AtomicReference<>();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
                // Example: maxConcurrency 4 requests four items, so at most four sources run; each
                // finished source requests one replacement.
                int m = maxConcurrency;
                if (m == Integer.MAX_VALUE) {
                    s.request(Long.MAX_VALUE);
                } else {
                    s.request(m);
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onNext(T value) {
            OnSubscribe<? extends R> ms;

            try {
                ms = Objects.requireNonNull(mapper.apply(value), "The mapper returned a null MaybeSource");
            } catch (Throwable ex) {
                // A mapper failure cancels upstream and is then handled like an upstream error.
                Exceptions.throwIfFatal(ex);
                upstream.cancel();
                onError(ex);
                return;
            }

            // Counted before subscribing, so a source that finishes synchronously cannot drive
            // active to zero early.
            active.getAndIncrement();

            InnerObserver inner = new InnerObserver();

            // Skipped after cancel, when the composite is disposed and add returns false.
            if (!cancelled && disposables.add(inner)) {
                ms.subscribe(inner);
            }
        }

        @Override
        public void onError(Throwable t) {
            // Releases the upstream's share of active.
            active.decrementAndGet();
            // Returns false when errors was already terminated, after reporting t to the global
            // handler.
            if (errors.tryAddThrowableOrReport(t)) {
                // Without delayErrors, running sources are disposed and drain emits the error at
                // once; with it, drain waits until active reaches zero.
                if (!delayErrors) {
                    disposables.dispose();
                }
                tryDrain();
            }
        }

        @Override
        public void onComplete() {
            active.decrementAndGet();
            tryDrain();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(requested, n);
                tryDrain();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            upstream.cancel();
            disposables.dispose();
            // Any error collected but not yet delivered goes to the global handler.
            errors.tryTerminateAndReport();
        }

        // 延迟创建队列，并发创建时以先设置成功的为准
        SpscLinkedArrayQueue<R> getOrCreateQueue() {
            SpscLinkedArrayQueue<R> q = queue.get();
            if (q != null) {
                return q;
            }

            q = new SpscLinkedArrayQueue<>(Flowable.bufferSize());

            if (queue.compareAndSet(null, q)) {
                return q;
            }

            return queue.get();
        }

        /**
         * Fast path: when this thread moves the work counter from 0 to 1, it may emit straight to
         * downstream; otherwise the value is queued and whichever thread holds the counter drains
         * it.
         */
        void innerSuccess(FlatMapMaybeSubscriber<T, R>.InnerObserver inner, R value) {
            disposables.delete(inner);

            // 无其他线程在发射时直接发给下游，否则放入队列
            if (get() == 0) {
                if (compareAndSet(0, 1)) {
                    // active drops before emitting, so isDone can detect termination right after
                    // this last value.
                    boolean d = active.decrementAndGet() == 0;

                    if (requested.get() != 0L) {
                        downstream.onNext(value);
                        SpscLinkedArrayQueue<R> q = queue.get();
                        if (isDone(d, q)) {
                            errors.tryTerminateConsumer(downstream);
                            return;
                        }
                        // Consumes one unit of demand and, when bounded, requests one upstream
                        // item to replace the finished source.
                        BackpressureHelper.produced(requested, 1L);
                        if (maxConcurrency != Integer.MAX_VALUE) {
                            upstream.request(1);
                        }
                    } else {
                        // Without demand, the value waits in the queue for a later request.
                        SpscLinkedArrayQueue<R> q = getOrCreateQueue();
                        synchronized (q) {
                            q.offer(value);
                        }
                    }
                    // A nonzero result means other signals arrived while this thread held the
                    // counter, so drain processes them.
                    if (decrementAndGet() == 0) {
                        return;
                    }
                    drain();
                    return;
                }
            }

            SpscLinkedArrayQueue<R> q = getOrCreateQueue();
            // Offers are synchronized because the queue is single-producer, while several inner
            // sources may succeed on different threads.
            synchronized (q) {
                q.offer(value);
            }
            active.decrementAndGet();
            // The value is queued before active drops, so a draining thread that sees zero also
            // finds the value.
            if (getAndIncrement() != 0) {
                return;
            }
            drain();
        }

        void innerError(FlatMapMaybeSubscriber<T, R>.InnerObserver inner, Throwable t) {
            disposables.delete(inner);
            if (errors.tryAddThrowableOrReport(t)) {
                // Fail fast: stop upstream and all inner sources; drain then delivers the error.
                if (!delayErrors) {
                    upstream.cancel();
                    disposables.dispose();
                } else if (maxConcurrency != Integer.MAX_VALUE) {
                    upstream.request(1);
                }
                active.decrementAndGet();
                tryDrain();
            }
        }

        void innerComplete(FlatMapMaybeSubscriber<T, R>.InnerObserver inner) {
            disposables.delete(inner);
            // Mirrors innerSuccess without a value: the source ended empty, so only termination
            // and replenishment need checking.
            if (get() == 0) {
                if (compareAndSet(0, 1)) {
                    boolean d = active.decrementAndGet() == 0;
                    SpscLinkedArrayQueue<R> q = queue.get();
                    if (isDone(d, q)) {
                        errors.tryTerminateConsumer(downstream);
                        return;
                    }
                    if (maxConcurrency != Integer.MAX_VALUE) {
                        upstream.request(1);
                    }
                    if (decrementAndGet() == 0) {
                        return;
                    }
                    drain();
                    return;
                }
            }

            active.decrementAndGet();
            if (maxConcurrency != Integer.MAX_VALUE) {
                upstream.request(1);
            }
            tryDrain();
        }

        /**
         * Enters drain only when no other thread is inside; otherwise the increment records missed
         * work for that thread.
         */
        void tryDrain() {
            if (getAndIncrement() == 0) {
                drain();
            }
        }

        void clear() {
            SpscLinkedArrayQueue<R> q = queue.get();
            if (q != null) {
                q.clear();
            }
        }

        /**
         * True when active is zero and nothing is queued.
         */
        static boolean isDone(boolean d, SpscLinkedArrayQueue<?> q) {
            return d && (q == null || q.isEmpty());
        }

        void drain() {
            Subscriber<? super R> actual = this.downstream;
            AtomicInteger n = active;
            AtomicReference<SpscLinkedArrayQueue<R>> qr = queue;
            // missed counts signals to process; the loop repeats until addAndGet(-missed) returns
            // zero.
            int missed = 1;
            for (; ; ) {
                long r = requested.get();
                long e = 0L;

                while (e != r) {
                    if (cancelled) {
                        clear();
                        return;
                    }
                    if (!delayErrors && errors.get() != null) {
                        clear();
                        errors.tryTerminateConsumer(actual);
                        return;
                    }
                    // d is read before polling, so if all producers had finished and the poll
                    // yields nothing, no value can still arrive.
                    boolean d = n.get() == 0;
                    SpscLinkedArrayQueue<R> q = qr.get();
                    R v = q != null ? q.poll() : null;

                    if (d && v == null) {
                        errors.tryTerminateConsumer(actual);
                        return;
                    }
                    if (v == null) {
                        break;
                    }

                    actual.onNext(v);

                    e++;
                }

                // With demand used up, termination is still checked, so a finished stream with an
                // empty queue ends without waiting for another request.
                if (e == r) {
                    if (cancelled) {
                        clear();
                        return;
                    }
                    if (!delayErrors && errors.get() != null) {
                        clear();
                        errors.tryTerminateConsumer(actual);
                        return;
                    }
                    boolean d = n.get() == 0;
                    SpscLinkedArrayQueue<R> q = qr.get();
                    if (d && (q == null || q.isEmpty())) {
                        errors.tryTerminateConsumer(actual);
                        return;
                    }
                }

                // Emitted items are deducted from demand and, when bounded, replaced one for one
                // upstream.
                if (e != 0) {
                    BackpressureHelper.produced(requested, e);
                    if (maxConcurrency != Integer.MAX_VALUE) {
                        upstream.request(e);
                    }
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        /**
         * Per-source observer that stores its own Disposable and passes each signal, with itself,
         * to the enclosing subscriber, which deletes it from disposables.
         */
        final class InnerObserver
                extends AtomicReference<Disposable>
                implements MaybeObserver<R>,
                Disposable {

            private static final long serialVersionUID = -502562646270949838L;

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.replace(this, d);
            }

            @Override
            public void onSuccess(R t) {
                innerSuccess(this, t);
            }

            @Override
            public void onError(Throwable e) {
                innerError(this, e);
            }

            @Override
            public void onComplete() {
                innerComplete(this);
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public boolean isDisposed() {
                return DisposableHelper.isDisposed(get());
            }
        }
    }
}
