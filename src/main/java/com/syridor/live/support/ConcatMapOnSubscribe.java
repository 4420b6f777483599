/*
 * Implements a concatMap operator for RxJava 1. Each upstream value is mapped to an inner
 * Observable, and the inner sources are subscribed strictly one at a time. Upstream values wait in
 * a bounded queue that is refilled one item per consumed value. A ProducerArbiter carries the
 * child's outstanding demand from one inner source to the next. A wip counter makes sure only one
 * thread runs the drain loop. The error mode decides whether a failure ends the stream at once,
 * after the running inner source, or only after everything has finished.
 */
package com.syridor.live.support;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.exceptions.MissingBackpressureException;
import rx.functions.Func1;
import rx.internal.operators.NotificationLite;
import rx.internal.producers.ProducerArbiter;
import rx.internal.util.atomic.SpscAtomicArrayQueue;
import rx.internal.util.unsafe.SpscArrayQueue;
import rx.internal.util.unsafe.UnsafeAccess;
import rx.observers.SerializedSubscriber;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.SerialSubscription;

/**
 * Maps each value of the source ReactiveSource to an inner ReactiveSource and emits the inner sources
 * one after another; the error mode decides when errors are delivered to the child.
 */

public final class ConcatMapOnSubscribe<T, R> implements Observable.OnSubscribe<R> {
    public static final int MODE_BOUNDARY = 1;// errors are reported once the current inner source has terminated
    public static final int MODE_IMMEDIATE = 0;// errors are reported immediately and the inner sources are cut off

    final Observable<? extends T> source;
    final Func1<? super T, ? extends Observable<? extends R>> mapper;

    public static final int MODE_END = 2;// errors are delayed until the whole sequence terminates

    /**
     * Capacity of the upstream queue and size of the first upstream request; later requests are
     * one item per consumed value.
     */
    final int prefetch;
    /**
     * One of MODE_IMMEDIATE, MODE_BOUNDARY or MODE_END; it is passed unchanged to the subscriber
     * as delayErrorMode.
     */
    final int errorMode;


    public ConcatMapOnSubscribe(Observable<? extends T> source, final Func1<? super T, ? extends Observable<? extends R>> mapper, int prefetch, int errorMode) {
        this.source = source;
        this.mapper = mapper;
        this.prefetch = prefetch;
        this.errorMode = errorMode;
    }

    @Override
    public void call(Subscriber<? super R> t) {
        Subscriber<? super R> child;

        // In immediate mode, upstream onError calls the child directly, possibly while an inner
        // source is emitting on another thread, so the child is serialized. The other modes
        // deliver terminal events only from drain.
        if (errorMode == MODE_IMMEDIATE) {
            child = new SerializedSubscriber<R>(t);
        } else {
            child = t;
        }

        final SwitchMapSubscriber<T, R> sms = new SwitchMapSubscriber<T, R>(child, mapper, prefetch, errorMode);

        // Tying both the upstream subscriber and the inner SerialSubscription to the child means a
        // child unsubscribe cancels the source and the running inner source together.
        t.add(sms);
        t.add(sms.innerSubscriptions);
        // Child requests never reach upstream; they go into the arbiter, which forwards them to
        // whichever inner producer is current.
        t.setProducer(new Producer() {
            @Override
            public void request(long n) {
                sms.requestUpstream(n);
            }
        });

        // Skips the upstream subscription when the child unsubscribed during setup.
        if (!t.isUnsubscribed()) {
            source.unsafeSubscribe(sms);
        }
    }

    /**
     * Subscribes to upstream and runs the concatenation. It queues upstream values, starts one
     * inner source at a time from drain, and keeps errors in a shared AtomicReference so that they
     * can be combined and terminated once.
     */
    static final class SwitchMapSubscriber<T, R> extends Subscriber<T> {
        /**
         * Holds NotificationLite-wrapped upstream values; it is filled from onNext and polled only
         * inside drain.
         */
        final Queue<Object> queue;
        final Subscriber<? super R> child;
        final int delayErrorMode;

        /**
         * Keeps the child's unmet demand. produced(n) subtracts items that have already been
         * delivered, so the next inner producer is asked only for what remains.
         */
        final ProducerArbiter arbiter;
        final AtomicInteger wip;
        final AtomicReference<Throwable> errors;
        final Func1<? super T, ? extends Observable<? extends R>> mapper;

        /**
         * Set once upstream has terminated. Only drain turns this into onCompleted, and only after
         * the queue has emptied.
         */
        volatile boolean done;
        /**
         * True while an inner source or single value is in flight; drain starts the next inner
         * only when it is false.
         */
        volatile boolean active;

        final SerialSubscription innerSubscriptions;

        public SwitchMapSubscriber(Subscriber<? super R> child, final Func1<? super T, ? extends Observable<? extends R>> mapper, int prefetch, int delayErrorMode) {
            this.child = child;
            this.mapper = mapper;
            this.delayErrorMode = delayErrorMode;

            this.arbiter = new ProducerArbiter();
            this.wip = new AtomicInteger();
            this.errors = new AtomicReference<Throwable>();

            // Both queue types are single-producer single-consumer: onNext is the only producer
            // and drain is the only consumer.
            if (UnsafeAccess.isUnsafeAvailable()) {
                this.queue = new SpscArrayQueue<Object>(prefetch);
            } else {
                this.queue = new SpscAtomicArrayQueue<Object>(prefetch);
            }
            this.innerSubscriptions = new SerialSubscription();

            // ask upstream for the first batch
            this.request(prefetch);
        }

        /**
         * Called when an inner source finishes. For example, if the child requested 10 and the
         * inner emitted 3, produced(3) leaves 7 for the next inner source. Clearing active then
         * lets drain pick the next queued value.
         */
        final void requestMore(long n) {
            if (n != 0) {
                arbiter.produced(n);
            }
            active = false;
            drain();
        }

        final void emitValue(R v) {
            child.onNext(v);
        }

        /**
         * Cancels upstream first, then tries to deliver the combined error. If errors was already
         * terminated, addThrowable fails and the exception goes to the global hook instead.
         */
        final void reportMapperError(Throwable ex) {
            unsubscribe();
            if (rx.internal.util.ExceptionsUtils.addThrowable(errors, ex)) {
                Throwable error = rx.internal.util.ExceptionsUtils.terminate(errors);
                if (!rx.internal.util.ExceptionsUtils.isTerminated(error)) {
                    child.onError(error);
                }
            } else {
                reportUndeliverable(ex);
            }
        }

        final void reportUndeliverable(Throwable e) {
            RxJavaHooks.onError(e);
        }

        @Override
        public void onCompleted() {
            done = true;
            drain();
        }

        @Override
        public void onError(Throwable e) {
            if (rx.internal.util.ExceptionsUtils.addThrowable(errors, e)) {
                done = true;
                // Immediate mode ends the child at once and cancels the running inner source. The
                // other modes only mark done and let drain decide when the error surfaces.
                if (delayErrorMode == MODE_IMMEDIATE) {
                    Throwable error = rx.internal.util.ExceptionsUtils.terminate(errors);
                    if (!rx.internal.util.ExceptionsUtils.isTerminated(error)) {
                        child.onError(error);
                    }
                    innerSubscriptions.unsubscribe();
                } else {
                    drain();
                }
            } else {
                reportUndeliverable(e);
            }
        }

        /**
         * If the error cannot be added because errors is already terminated, it goes to the global
         * hook.
         */
        final void innerError(Throwable e, long id) {
            if (!rx.internal.util.ExceptionsUtils.addThrowable(errors, e)) {
                reportUndeliverable(e);
                return;
            }
            if (delayErrorMode == MODE_IMMEDIATE) {
                Throwable error = rx.internal.util.ExceptionsUtils.terminate(errors);
                if (!rx.internal.util.ExceptionsUtils.isTerminated(error)) {
                    child.onError(error);
                }
                unsubscribe();
            } else {
                // In the delaying modes, a failed inner source is treated like a completed one:
                // its delivered count is deducted and the next queued value may start.
                if (id != 0) {
                    arbiter.produced(id);
                }
                active = false;
                drain();
            }
        }

        @Override
        public void onNext(T value) {
            // A full queue means upstream sent more than the requested prefetch plus one per
            // consumed item.
            if (!queue.offer(NotificationLite.next(value))) {
                unsubscribe();
                onError(new MissingBackpressureException());
            } else {
                drain();
            }
        }

        /**
         * A request of zero is ignored; a negative one is a protocol violation and throws.
         */
        final void requestUpstream(long n) {
            if (n > 0L) {
                arbiter.request(n);
            } else if (n < 0L) {
                throw new IllegalArgumentException("n >= 0 required but it was " + n);
            }
        }

        final void drain() {
            // The first caller to raise wip from 0 runs the loop. Concurrent callers only
            // increment it, and the runner then loops once more per increment before leaving.
            if (wip.getAndIncrement() != 0) {
                return;
            }

            final Subscriber<? super R> c = child;

            final Queue<Object> q = queue;
            final ProducerArbiter arb = arbiter;

            final AtomicReference<Throwable> e = errors;
            final int dem = delayErrorMode;

            for (; ; ) {

                if (c.isUnsubscribed()) {
                    return;
                }

                if (!active) {

                    // Boundary mode checks errors only while no inner source is active, so the
                    // current inner source always finishes before the error is delivered.
                    if (dem == MODE_BOUNDARY && e.get() != null) {
                        Throwable ex = rx.internal.util.ExceptionsUtils.terminate(e);
                        if (!rx.internal.util.ExceptionsUtils.isTerminated(ex)) {
                            c.onError(ex);
                        }
                        return;
                    }

                    // done is read before polling: if it was true and the poll then finds nothing,
                    // no more values can still arrive.
                    boolean d = done;
                    Object o = q.poll();
                    boolean empty = o == null;

                    if (d && empty) {
                        Throwable ex = rx.internal.util.ExceptionsUtils.terminate(e);
                        if (ex != null) {
                            if (!rx.internal.util.ExceptionsUtils.isTerminated(ex)) {
                                c.onError(ex);
                            }
                        } else {
                            c.onCompleted();
                        }
                        return;
                    }

                    if (!empty) {

                        Observable<? extends R> source;

                        try {
                            source = mapper.call(NotificationLite.getValue(o));
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            reportMapperError(ex);
                            return;
                        }

                        if (source == null) {
                            reportMapperError(new NullPointerException("The source returned by the mapper was null"));
                            return;
                        }

                        // An empty inner source is skipped by identity comparison. One more
                        // upstream item is requested, and the loop continues without touching wip.
                        if (source == Observable.empty()) {
                            this.request(1);
                            continue;
                        }

                        // A scalar source needs no subscription: its value is handed to the
                        // arbiter through a SingleProducer, which emits it once demand exists.
                        if (source instanceof rx.internal.util.ScalarSynchronousObservable) {
                            final R v = ((rx.internal.util.ScalarSynchronousObservable<R>) source).get();
                            active = true;
                            arb.setProducer(new SingleProducer<T, R>(v, this));
                        } else {
                            InnerSubscriber<T, R> inner = new InnerSubscriber<T, R>(this);
                            innerSubscriptions.set(inner);
                            // SerialSubscription.set leaves the new inner unsubscribed when the
                            // serial subscription itself is already unsubscribed, so the loop
                            // stops there.
                            if (inner.isUnsubscribed()) {
                                return;
                            }
                            active = true;
                            source.unsafeSubscribe(inner);
                        }

                        // Replaces the consumed queue slot, so at most prefetch upstream values
                        // are ever outstanding.
                        this.request(1);
                    }
                }

                if (wip.decrementAndGet() == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Emits a single precomputed value once the arbiter forwards a positive request, then hands
     * control back to the parent.
     */
    static final class SingleProducer<T, R> implements Producer {
        final R value;
        final SwitchMapSubscriber<T, R> parent;
        boolean emitted;

        public SingleProducer(R value, SwitchMapSubscriber<T, R> parent) {
            this.value = value;
            this.parent = parent;
        }

        @Override
        public void request(long n) {
            // The arbiter may call request more than once; the flag keeps the value from being
            // emitted twice.
            if (emitted) {
                return;
            }
            if (n > 0L) {
                emitted = true;
                final SwitchMapSubscriber<T, R> p = parent;
                p.emitValue(value);
                // The one emitted item is deducted from the arbiter's demand, and drain is allowed
                // to move on.
                p.requestMore(1);
            }
        }
    }

    /**
     * Subscribes to one inner source and forwards its values to the child. It counts them so the
     * parent can deduct them from the arbiter when the inner source terminates.
     */
    static final class InnerSubscriber<T, R> extends Subscriber<R> {
        final SwitchMapSubscriber<T, R> parent;
        /**
         * Number of values this inner source has emitted. It is passed to requestMore or
         * innerError so that the arbiter's demand stays correct.
         */
        long produced;

        public InnerSubscriber(SwitchMapSubscriber<T, R> parent) {
            this.parent = parent;
        }

        /**
         * Routing the inner producer into the shared arbiter lets the child's unmet demand carry
         * over from earlier inner sources.
         */
        @Override
        public void setProducer(Producer p) {
            parent.arbiter.setProducer(p);
        }

        @Override
        public void onCompleted() {
            parent.requestMore(produced);
        }

        @Override
        public void onError(Throwable e) {
            parent.innerError(e, produced);
        }

        @Override
        public void onNext(R v) {
            produced++;
            parent.emitValue(v);
        }
    }

}
