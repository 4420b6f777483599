/*
 * Maps each upstream item to an inner source through the mapper and runs those inner sources one
 * at a time, in upstream order, passing each success value downstream. Upstream items wait in a
 * single-producer single-consumer queue while an inner source is running. All upstream and inner
 * callbacks end in drain(), which uses the observer's inherited AtomicInteger as a work counter so
 * that only one thread runs the loop at a time. The state field records whether an inner source is
 * idle, running, or holding a value. The error mode decides whether an error ends the stream at
 * once, after the current inner source, or only once the queue is empty.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.internal.util.AtomicThrowable;
import io.reactivex.rxjava3.internal.util.ErrorMode;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.operators.SimplePlainQueue;
import io.reactivex.rxjava3.operators.SpscLinkedArrayQueue;

public final class FlatMapMaybe2<T, R> extends Observable<R> {

    final Observable<T> source;

    final Function<? super T, ? extends OnSubscribe<? extends R>> mapper;

    final ErrorMode errorMode;

    final int prefetch;

    public FlatMapMaybe2(
            Observable<T> source,
            Function<? super T, ? extends OnSubscribe<? extends R>> mapper,
            ErrorMode errorMode,
            int prefetch) {
        this.source = source;
        this.mapper = mapper;
        this.errorMode = errorMode;
        this.prefetch = prefetch;
    }

    @Override
    protected void subscribeActual(Observer<? super R> observer) {
        if (!ScalarSupport.tryScalarSource(source, mapper, observer)) {
            source.subscribe(new FlatMapMaybeObserver<>(observer, mapper, prefetch, errorMode));
        }
    }

    /**
     * The inherited AtomicInteger counts pending drain requests. A caller that raises it from zero
     * runs the drain loop. Any other caller only increments it, which makes the running loop go
     * round again.
     */
    static final class FlatMapMaybeObserver<T, R> extends AtomicInteger
            implements Observer<T>, Disposable {

        private static final long serialVersionUID = -9140123220065488293L;

        final Observer<? super R> downstream;

        final Function<? super T, ? extends OnSubscribe<? extends R>> mapper;

        /**
         * A single inner observer is reused for every inner source. This works because at most one
         * inner source is subscribed at a time, while state is ACTIVE.
         */
        final InnerObserver<R> inner;

        final AtomicThrowable errors;

        final ErrorMode errorMode;

        /**
         * Filled by onNext and polled only inside drain. prefetch sets the chunk size of this
         * growable queue, not a limit on how many items it holds.
         */
        final SimplePlainQueue<T> queue;

        /**
         * Written by innerSuccess before the volatile state write to SUCCESS, so drain sees the
         * value once it reads that state.
         */
        R item;

        /**
         * INITIAL means ready for the next queued item, ACTIVE means an inner source is running,
         * and SUCCESS means item holds a value waiting to be emitted.
         */
        volatile int state;

        static final int STATE_INITIAL = 0;

        static final int STATE_ACTIVE = 1;

        static final int STATE_SUCCESS = 2;

        Disposable upstream;

        volatile boolean done;

        volatile boolean cancelled;

        FlatMapMaybeObserver(
                Observer<? super R> downstream,
                Function<? super T, ? extends OnSubscribe<? extends R>> mapper,
                int prefetch,
                ErrorMode errorMode) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.errorMode = errorMode;
            this.errors = new AtomicThrowable();
            this.inner = new InnerObserver<>(this);
            this.queue = new SpscLinkedArrayQueue<>(prefetch);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            this.queue.offer(t);
            drain();
        }

        @Override
        public void onError(Throwable t) {
            // Only the first error stored before termination goes on from here. An error arriving
            // after termination goes to the global error handler instead.
            if (this.errors.tryAddThrowableOrReport(t)) {
                // IMMEDIATE also stops the running inner source. The other modes let it finish so
                // that its value can still be emitted.
                if (this.errorMode == ErrorMode.IMMEDIATE) {
                    this.inner.dispose();
                }
                this.done = true;
                drain();
            }
        }

        @Override
        public void onComplete() {
            this.done = true;
            drain();
        }

        void innerSuccess(R item) {
            this.item = item;
            this.state = STATE_SUCCESS;
            drain();
        }

        void innerError(Throwable e) {
            if (this.errors.tryAddThrowableOrReport(e)) {
                // BOUNDARY and IMMEDIATE stop upstream when an inner source fails. END keeps
                // consuming, so later items are still mapped, and the error is emitted once the
                // queue is empty after completion.
                if (this.errorMode != ErrorMode.END) {
                    this.upstream.dispose();
                }
                // Going back to INITIAL lets drain either terminate with the error (IMMEDIATE or
                // BOUNDARY) or take the next queued item (END).
                this.state = STATE_INITIAL;
                drain();
            }
        }

        /**
         * An inner source that completes empty emits nothing, and drain moves on to the next
         * queued item.
         */
        void innerComplete() {
            this.state = STATE_INITIAL;
            drain();
        }

        @Override
        public boolean isDisposed() {
            return this.cancelled;
        }

        @Override
        public void dispose() {
            this.cancelled = true;
            this.upstream.dispose();
            this.inner.dispose();
            // After termination the container stores no more errors, so later errors go to the
            // global handler.
            this.errors.tryTerminateAndReport();
            // Raising the counter keeps a new drain loop from starting. If no loop was running,
            // this thread clears the queue and item itself. Otherwise the running loop sees
            // cancelled and clears them.
            if (getAndIncrement() == 0) {
                this.queue.clear();
                this.item = null;
            }
        }

        void drain() {
            if (getAndIncrement() != 0) {
                return;
            }

            final Observer<? super R> downstream = this.downstream;
            final ErrorMode errorMode = this.errorMode;
            final SimplePlainQueue<T> queue = this.queue;
            final AtomicThrowable errors = this.errors;

            // missed is the number of drain requests this pass has covered. Subtracting it and
            // reaching zero means no new request arrived during the pass.
            int missed = 1;

            for (; ; ) {

                if (this.cancelled) {
                    queue.clear();
                    this.item = null;
                } else {

                    int s = this.state;

                    // IMMEDIATE fails at once on any stored error. BOUNDARY waits until no inner
                    // source is running or holding a value. END never fails here.
                    if (errors.get() != null && (errorMode == ErrorMode.IMMEDIATE
                            || (errorMode == ErrorMode.BOUNDARY && s == STATE_INITIAL))) {
                        queue.clear();
                        this.item = null;
                        errors.tryTerminateConsumer(downstream);
                        return;
                    }

                    boolean empty;

                    if (s == STATE_INITIAL) {

                        // done is read before polling. A null poll therefore means upstream had
                        // finished and nothing was left, rather than missing an item offered just
                        // before completion.
                        boolean d = this.done;
                        T v = queue.poll();
                        empty = v == null;

                        // With no stored error this completes downstream. With an error collected
                        // in END mode, it emits that error instead.
                        if (d && empty) {
                            errors.tryTerminateConsumer(downstream);
                            return;
                        }

                        if (!empty) {
                            OnSubscribe ms;

                            try {
                                Object obj = mapper.apply(v);
                                Objects.requireNonNull(obj, "The mapper returned a null MaybeSource");
                                ms = (OnSubscribe) obj;
                            } catch (Throwable exc) {
                                Exceptions.throwIfFatal(exc);
                                this.upstream.dispose();
                                queue.clear();
                                errors.tryAddThrowableOrReport(exc);
                                errors.tryTerminateConsumer(downstream);
                                return;
                            }

                            // State is set before subscribing because the inner source may signal
                            // synchronously. That signal's drain call only increments the counter,
                            // and this loop then sees SUCCESS or INITIAL on its next pass.
                            this.state = STATE_ACTIVE;
                            ms.subscribe(this.inner);
                        }
                    } else if (s == STATE_SUCCESS) {
                        R w = this.item;
                        this.item = null;
                        downstream.onNext(w);
                        // continue skips the counter update so that the loop checks for the next
                        // queued item right away.
                        this.state = STATE_INITIAL;
                        continue;
                    }
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        /**
         * Holds the Disposable of the current inner source, so that parent disposal can cancel
         * whichever one is running.
         */
        static final class InnerObserver<R> extends AtomicReference<Disposable>
                implements MaybeObserver<R> {

            private static final long serialVersionUID = -3051469169682093892L;

            final FlatMapMaybeObserver<?, R> parent;

            InnerObserver(FlatMapMaybeObserver<?, R> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // replace swaps in each new inner subscription without disposing the previous,
                // already finished one. If this reference was already disposed, the new
                // subscription is disposed at once.
                DisposableHelper.replace(this, d);
            }

            @Override
            public void onSuccess(R t) {
                this.parent.innerSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                this.parent.innerError(e);
            }

            @Override
            public void onComplete() {
                this.parent.innerComplete();
            }

            public void dispose() {
                DisposableHelper.dispose(this);
            }
        }
    }
}
