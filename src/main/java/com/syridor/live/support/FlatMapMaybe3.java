/*
 * A Flowable operator that maps each upstream item to a MaybeSource and emits only the result of
 * the latest one. A new upstream item disposes the pending inner Maybe and installs a new
 * InnerObserver in the shared inner slot, so an older result can never reach downstream. Upstream
 * is requested without limit, while downstream demand is tracked by requested and emitted and
 * enforced only in drain. The subscriber's own AtomicInteger serializes drain, and errors gather
 * in an AtomicThrowable; delayErrors decides whether the first error ends the stream at once or
 * only after upstream is done and no inner is pending.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.internal.util.AtomicThrowable;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlatMapMaybe3<T, R> extends Flowable<R> {
    final Flowable<T> source;
    final Function<? super T, ? extends MaybeSource<? extends R>> mapper;
    final boolean delayErrors;

    public FlatMapMaybe3(Flowable<T> source, Function<? super T, ? extends MaybeSource<? extends R>> mapper, boolean delayErrors) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    protected void subscribeActual(Subscriber<? super R> s) {
        this.source.subscribe(new FlatMapMaybeSubscriber(s, this.mapper, this.delayErrors));
    }

    /**
     * The inherited integer counts pending drain requests, so one thread at a time runs the
     * emission loop.
     */
    static final class FlatMapMaybeSubscriber<T, R> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {
        private static final long SERIAL_VERSION_UID = -5402190102429853762L;
        final Subscriber<? super R> downstream;
        final Function<? super T, ? extends MaybeSource<? extends R>> mapper;
        final boolean delayErrors;
        final AtomicThrowable errors;
        final AtomicLong requested;
        final AtomicReference<InnerObserver<R>> inner;
        /**
         * Once stored in inner this sentinel blocks onNext from installing a new observer, and
         * drain treats it like an empty slot.
         */
        static final InnerObserver<Object> INNER_DISPOSED = new InnerObserver<>(null);
        Subscription upstream;
        volatile boolean cancelled;
        volatile boolean done;
        /**
         * Only the drain loop reads or writes this, so it needs no atomic type.
         */
        long emitted;

        FlatMapMaybeSubscriber(Subscriber<? super R> downstream, Function<? super T, ? extends MaybeSource<? extends R>> mapper, boolean delayErrors) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new AtomicThrowable();
            this.requested = new AtomicLong();
            this.inner = new AtomicReference<>();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
                // Extra upstream items simply replace the pending one, so the only demand that
                // matters is downstream's, checked in drain.
                s.request(Long.MAX_VALUE);
            }

        }

        void innerComplete(InnerObserver<R> sender) {
            // The compare-and-set ignores a stale observer that was already replaced; clearing the
            // slot lets drain finish if upstream is done.
            if (this.inner.compareAndSet(sender, null)) {
                this.drain();
            }

        }

        @Override
        public void cancel() {
            // cancelled is set first so a running drain loop exits; tryTerminateAndReport sends
            // any collected error to the global handler instead of downstream.
            this.cancelled = true;
            this.upstream.cancel();
            this.cancelInner();
            this.errors.tryTerminateAndReport();
        }

        void cancelInner() {
            // Swapping in the sentinel means a given inner is disposed once, even when cancel and
            // an error race.
            InnerObserver<R> current = this.inner.getAndSet((InnerObserver<R>) INNER_DISPOSED);
            if (current != null && current != INNER_DISPOSED) {
                current.dispose();
            }

        }

        @Override
        public void onComplete() {
            this.done = true;
            this.drain();
        }

        @Override
        public void onError(Throwable t) {
            // Once the error container is terminated this returns false and the error goes to the
            // global handler instead.
            if (this.errors.tryAddThrowableOrReport(t)) {
                {
                    // Without delayErrors the pending inner is dropped, so drain can terminate on
                    // the next pass.
                    if (!this.delayErrors) {
                        this.cancelInner();
                    }

                    this.done = true;
                    this.drain();
                }
            }

        }

        @Override
        public void onNext(T t) {
            InnerObserver<R> current = this.inner.get();
            // The earlier Maybe is disposed so its value is never delivered; only the newest
            // mapping counts.
            if (current != null) {
                current.dispose();
            }

            MaybeSource ms;
            try {
                Object o = this.mapper.apply(t);
                Objects.requireNonNull(o, "The mapper returned a null MaybeSource");
                ms = (MaybeSource) o;
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                this.upstream.cancel();
                // The sentinel keeps concurrent calls from installing an inner after the mapper
                // fails; the failure then follows the normal onError path.
                this.inner.getAndSet((InnerObserver<R>) INNER_DISPOSED);
                this.onError(e);
                return;
            }

            InnerObserver<R> inner = new InnerObserver(this);
            // The loop retries if another thread changed the slot meanwhile, and gives up without
            // subscribing if cancellation or an error has set the sentinel.
            do {
                current = this.inner.get();
                if (current == INNER_DISPOSED) {
                    return;
                }
            } while (!this.inner.compareAndSet(current, inner));

            // Subscribing after the slot is set ensures an immediate onSuccess finds this observer
            // as current when drain runs.
            ms.subscribe(inner);
        }

        @Override
        public void request(long n) {
            // BackpressureHelper.add caps the total at Long.MAX_VALUE instead of overflowing.
            BackpressureHelper.add(this.requested, n);
            this.drain();
        }

        void drain() {
            // Only the call that raises the counter from zero runs the loop; other calls just add
            // work so the running loop repeats.
            if (this.getAndIncrement() == 0) {
                Subscriber<? super R> downstream = this.downstream;
                AtomicThrowable error = this.errors;
                AtomicReference inner = this.inner;
                AtomicLong requested = this.requested;
                long e = this.emitted;
                int missed = 1;

                while (!this.cancelled) {
                    if (error.get() != null && !this.delayErrors) {
                        error.tryTerminateConsumer(downstream);
                        return;
                    }

                    boolean d = this.done;
                    InnerObserver<R> current = (InnerObserver) inner.get();
                    boolean empty = current == null || current == INNER_DISPOSED;
                    // Upstream finished and nothing pending: tryTerminateConsumer sends the
                    // collected error, or onComplete when there is none.
                    if (d && empty) {
                        error.tryTerminateConsumer(downstream);
                        return;
                    }

                    // An item goes out only when demand remains: with requested 3 and emitted 3 it
                    // waits for request. Clearing the slot first keeps the same item from being
                    // emitted twice.
                    if (!empty && current.item != null && e != requested.get()) {
                        inner.compareAndSet(current, null);
                        downstream.onNext(current.item);
                        ++e;
                    } else {
                        this.emitted = e;
                        // Subtracts the work already handled; a nonzero result means new signals
                        // arrived and the loop runs again.
                        missed = this.addAndGet(-missed);
                        if (missed == 0) {
                            break;
                        }
                    }
                }
            }

        }

        void innerError(InnerObserver<R> sender, Throwable ex) {
            // Only the current inner may fail the stream; errors from a replaced inner go to the
            // global handler.
            if (this.inner.compareAndSet(sender, null)) {
                if (this.errors.tryAddThrowableOrReport(ex)) {
                    if (!this.delayErrors) {
                        this.upstream.cancel();
                        this.cancelInner();
                    }

                    this.drain();
                }
            } else {
                RxJavaPlugins.onError(ex);
            }

        }

        static final class InnerObserver<R> extends AtomicReference<Disposable> implements MaybeObserver<R> {
            private static final long SERIAL_VERSION_UID = 8042919737683345351L;
            final FlatMapMaybeSubscriber<?, R> parent;
            /**
             * Written by onSuccess and read by drain on possibly another thread, hence volatile.
             */
            volatile R item;

            InnerObserver(FlatMapMaybeSubscriber<?, R> parent) {
                this.parent = parent;
            }

            void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public void onComplete() {
                this.parent.innerComplete(this);
            }

            @Override
            public void onError(Throwable e) {
                this.parent.innerError(this, e);
            }

            @Override
            public void onSuccess(R t) {
                this.item = t;
                this.parent.drain();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // setOnce keeps the Disposable so dispose can cancel the Maybe; if dispose came
                // first, the incoming one is disposed at once.
                DisposableHelper.setOnce(this, d);
            }
        }
    }
}
