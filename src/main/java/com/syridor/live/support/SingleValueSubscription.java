package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.Nullable;

import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.operators.QueueSubscription;
import org.reactivestreams.Subscriber;

/**
 * Subscription that emits a single value.
 *
 * @param <T> the value type emitted
 */
public final class SingleValueSubscription<T> extends AtomicInteger implements QueueSubscription<T> {

    /**
     * The int value this class extends holds the state: NONE, then REQUESTED or CANCELLED. It
     * never returns to NONE, so the value is handed out at most once.
     */
    private static final long serialVersionUID = -3830916580126663321L;

    /**
     * The actual Subscriber
     */
    final Subscriber<? super T> actual;

    /**
     * The value to emit
     */
    final T value;

    /**
     * The state constant signaling the subscription has no value yet
     */
    static final int NONE = 0;

    /**
     * The state constant signaling the subscription has a value ready
     * and the Subscription has been requested
     */
    static final int REQUESTED = 1;

    /**
     * The state constant signaling the subscription was cancelled. Set from NONE, it stops request
     * from emitting at all.
     */
    static final int CANCELLED = 2;

    /**
     * Creates a new subscription that can only emit the given value.
     *
     * @param value the value to emit
     */
    public SingleValueSubscription(Subscriber<? super T> actual, T value) {
        this.actual = actual;
        this.value = value;
    }

    @Override
    public boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean offer(T v) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public int requestFusion(int mode) {
        // Grants only the synchronous bit of the requested mode, e.g. 3 becomes 1 and 2 becomes 0.
        return mode & 1;
    }

    @Nullable
    @Override
    public T poll() {
        // In fused mode the consumer pulls the single value here. Every later poll returns null.
        if (get() == NONE) {
            lazySet(REQUESTED);
            return value;
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        // The queue holds the value only while the state is still NONE.
        return get() != NONE;
    }

    @Override
    public void clear() {
        lazySet(REQUESTED);
    }

    @Override
    public void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            // The CAS makes emission happen once, even when request is called concurrently or
            // repeatedly.
            if (compareAndSet(NONE, REQUESTED)) {
                Subscriber<? super T> a = actual;
                a.onNext(value);
                // Cancelling from inside onNext suppresses onComplete.
                if(get() != CANCELLED) {
                    a.onComplete();
                }
            }
        }
    }

    @Override
    public void cancel() {
        lazySet(CANCELLED);
    }

    public boolean isCancelled() {
        return get() == CANCELLED;
    }
}
