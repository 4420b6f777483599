/*
 * Collects source items into a collection from bufferSupplier and, each time the boundary
 * Publisher signals any item, swaps in a fresh collection and emits the filled one downstream.
 * BufferSubscriber subscribes to the source and owns the buffer, while BoundarySubscriber forwards
 * boundary signals back into it. Access to the buffer is guarded by synchronized(this), and a null
 * buffer marks termination. Completion of either the source or the boundary emits the last buffer
 * and completes. An error from either side cancels both and is forwarded.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.internal.util.QueueDrainHelper;

import java.util.Collection;
import java.util.Objects;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.queue.MpscLinkedQueue;
import io.reactivex.rxjava3.internal.subscribers.QueueDrainSubscriber;
import io.reactivex.rxjava3.internal.subscriptions.EmptySubscription;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.subscribers.DisposableSubscriber;
import io.reactivex.rxjava3.subscribers.SerializedSubscriber;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Buffers the source values into Collections provided by a supplier and emits the current
 * buffer whenever the boundary Publisher signals an item.
 *
 *
 * @param <T> the source value type
 * @param <U> the buffer collection type
 * @param <B> the boundary value type (ignored)
 */
public final class BufferWithBoundaryFlowable<T, U extends Collection<? super T>, B> extends AbstractFlowableOperator<T, U> {
    /**
     * Only the arrival of boundary items matters; their values are ignored.
     */
    final Publisher<B> boundary;
    /**
     * Called once at subscription and once per boundary item; a throw or a null result ends the
     * stream with an error.
     */
    final Supplier<U> bufferSupplier;

    public BufferWithBoundaryFlowable(Flowable<T> source, Publisher<B> boundary, Supplier<U> bufferSupplier) {
        super(source);
        this.boundary = boundary;
        this.bufferSupplier = bufferSupplier;
    }

    @Override
    protected void subscribeActual(Subscriber<? super U> s) {
        // The serialized wrapper is needed because emit runs on the boundary's thread while source
        // terminal events may arrive on another.
        source.subscribe(new BufferSubscriber<T, U, B>(new SerializedSubscriber<U>(s), bufferSupplier, boundary));
    }

    static final class BufferSubscriber<T, U extends Collection<? super T>, B>
            extends QueueDrainSubscriber<T, U, U> implements FlowableSubscriber<T>, Subscription, Disposable {

        final Supplier<U> bufferSupplier;

        final Publisher<B> boundary;

        /**
         * Assigned before downstream.onSubscribe, so a cancel issued from inside that call finds
         * it non-null and can dispose the boundary.
         */
        Disposable boundarySubscription;

        Subscription upstream;

        /**
         * Null once onComplete has taken the final buffer, which makes onNext, emit and onComplete
         * ignore later signals.
         */
        U buffer;

        BufferSubscriber(Subscriber<? super U> downstream, Supplier<U> bufferSupplier, Publisher<B> boundary) {
            // A multi-producer queue, since the final buffer and the drain may be reached from
            // different threads.
            super(downstream, new MpscLinkedQueue<U>());
            this.bufferSupplier = bufferSupplier;
            this.boundary = boundary;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Rejects a second subscription and keeps the first upstream.
            if (!SubscriptionHelper.validate(this.upstream, s)) {
                return;
            }

            this.upstream = s;

            Subscriber<? super U> downstream = this.downstream;

            U b;

            try {
                b = bufferSupplier.get();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Marked cancelled before erroring so that no later cancel touches
                // boundarySubscription, which has not been created yet.
                cancelled = true;
                s.cancel();
                EmptySubscription.error(e, downstream);
                return;
            }

            if (b == null) {
                cancelled = true;
                s.cancel();
                EmptySubscription.error(new NullPointerException("The buffer supplied is null"), downstream);
                return;
            }

            buffer = b;

            BoundarySubscriber<T, U, B> bs = new BoundarySubscriber<T, U, B>(this);
            boundarySubscription = bs;

            // Downstream may cancel inside this call; the check below then skips both the source
            // request and the boundary subscription.
            downstream.onSubscribe(this);

            if (!cancelled) {
                // The source is requested without limit; only emitted buffers are subject to
                // downstream demand.
                s.request(Long.MAX_VALUE);
                boundary.subscribe(bs);
            }
        }

        @Override
        public boolean accept(Subscriber<? super U> a, U v) {
            // Used by the queue-drain helpers to hand each buffer to downstream.
            downstream.onNext(v);
            return true;
        }

        /**
         * The new buffer is obtained outside the lock, then swapped in under it. For example, if
         * the source sends 1 and 2 and the boundary fires, downstream gets [1, 2]; a second
         * boundary item with no source items in between emits an empty collection.
         */
        void emit() {
            U next;
            try {
                next = bufferSupplier.get();
                Objects.requireNonNull(next, "The buffer supplied is null");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                cancel();
                downstream.onError(e);
                return;
            }
            U b;
            synchronized (this) {
                b = buffer;
                // A null buffer means the stream already completed, so the freshly supplied
                // collection is dropped.
                if (b == null) {
                    return;
                }
                buffer = next;
            }

            fastPathEmitMax(b, false, this);
        }

        @Override
        public void onNext(T t) {
            synchronized (this) {
                U b = buffer;
                if (b == null) {
                    return;
                }
                // Adding under the lock keeps the add from racing with the swap in emit.
                b.add(t);
            }
        }

        @Override
        public void onError(Throwable t) {
            // Cancelling first disposes the boundary and cancels the source before downstream sees
            // the error.
            cancel();
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            U b;
            synchronized (this) {
                b = buffer;
                if (b == null) {
                    return;
                }
                // Clearing the field lets only the first of source completion or boundary
                // completion emit the final buffer.
                buffer = null;
            }
            queue.offer(b);
            // done is set after the offer so the drain sees the final buffer before it completes
            // downstream.
            done = true;
            if (enter()) {
                QueueDrainHelper.drainMaxLoop(queue, downstream, false, this, this);
            }
        }

        @Override
        public void request(long n) {
            // Adds to the request counter that fastPathEmitMax and drainMaxLoop consult.
            requested(n);
        }

        @Override
        public void cancel() {
            // Guarded so repeated cancel or dispose calls act only once.
            if (!cancelled) {
                cancelled = true;
                boundarySubscription.dispose();
                upstream.cancel();
                // The queue is cleared only if no drain is running; otherwise the running drain
                // observes cancelled.
                if (enter()) {
                    queue.clear();
                }
            }
        }

        @Override
        public void dispose() {
            cancel();
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }
    }

    /**
     * Relays boundary signals to the parent: each item triggers emit, and termination ends the
     * parent as if the source had terminated.
     */
    static final class BoundarySubscriber<T, U extends Collection<? super T>, B>
            extends DisposableSubscriber<B> {

        final BufferSubscriber<T, U, B> parent;

        BoundarySubscriber(BufferSubscriber<T, U, B> parent) {
            this.parent = parent;
        }

        @Override
        public void onNext(B t) {
            parent.emit();
        }

        @Override
        public void onError(Throwable t) {
            parent.onError(t);
        }

        @Override
        public void onComplete() {
            parent.onComplete();
        }

    }
}
