/*
 * A one-shot latch subscriber. onSubscribe requests everything, subclasses record the value or
 * error and count down, and onComplete counts down too. blockingGet waits for that count, then
 * returns the value or throws. The latch starts at 1, so the first countDown releases every
 * waiter.
 */
package com.syridor.live.support;

import java.util.concurrent.CountDownLatch;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.BlockingHelper;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import org.reactivestreams.Subscription;

/**
 * A Flowable subscriber that a thread waits on until the upstream terminates (RxJava 3's own class of
 * this name keeps its fields package-private). Subclasses set {@link #value} and {@link #error} and
 * count down once they are done.
 */
abstract class BlockingBaseSubscriber<T> extends CountDownLatch implements FlowableSubscriber<T> {

    /**
     * These are plain fields: the latch's countDown/await ordering makes writes made before
     * countDown visible to the waiting thread.
     */
    T value;
    Throwable error;
    Subscription upstream;
    /**
     * Checked around the request below, so a cancel during subscription still takes effect.
     */
    volatile boolean cancelled;

    BlockingBaseSubscriber() {
        super(1);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // validate refuses a second subscription and cancels it.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            if (!cancelled) {
                s.request(Long.MAX_VALUE);
                // A cancel that arrived while requesting is honoured by cancelling the upstream at
                // once.
                if (cancelled) {
                    this.upstream = SubscriptionHelper.CANCELLED;
                    s.cancel();
                }
            }
        }
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    /** Waits for the terminal signal and returns the value, or throws the error. */
    public final T blockingGet() {
        // Skips waiting once the subscriber has terminated.
        if (getCount() != 0) {
            try {
                // Throws instead of blocking when RxJava is set to forbid blocking on this thread.
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                // An interrupted wait cancels the upstream before rethrowing, so it stops
                // producing.
                Subscription s = this.upstream;
                this.upstream = SubscriptionHelper.CANCELLED;
                if (s != null) {
                    s.cancel();
                }
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        Throwable e = error;
        if (e != null) {
            // Runtime exceptions and Errors are rethrown as they are; checked exceptions are
            // wrapped in a RuntimeException.
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return value;
    }
}
