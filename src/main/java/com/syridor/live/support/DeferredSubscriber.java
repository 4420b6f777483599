/*
 * Bridges one RxJava Flowable subscription to a CompletableFuture. setOnce accepts only the first
 * upstream. The final complete, completeExceptionally and cancel methods all cancel the upstream
 * before they settle the future, so settling the future from either side stops the stream.
 */
package com.syridor.live.support;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.reactivestreams.Subscription;

/**
 * A Flowable subscriber that is also the CompletableFuture of its result (RxJava 3 has the same base
 * for its stage operators, package-private). Subclasses keep the latest item in {@link #value} and
 * complete the future; cancelling the future cancels the upstream.
 */
abstract class DeferredSubscriber<T> extends CompletableFuture<T> implements FlowableSubscriber<T> {

    final AtomicReference<Subscription> upstream = new AtomicReference<>();

    T value;

    @Override
    public final void onSubscribe(Subscription s) {
        // setOnce keeps the first subscription only; a second one is cancelled and reported, and
        // onStart does not run for it.
        if (SubscriptionHelper.setOnce(upstream, s)) {
            onStart(s);
        }
    }

    /** Called once with the upstream subscription, to make the first request. */
    protected abstract void onStart(Subscription s);

    @Override
    public final void onError(Throwable t) {
        // The upstream is marked cancelled first, because a stream that already signalled an error
        // must not be cancelled again.
        clearState();
        // If the future was already settled, the error has nowhere to go and is handed to the
        // global RxJava error handler.
        if (!completeExceptionally(t)) {
            RxJavaPlugins.onError(t);
        }
    }

    protected final void cancelUpstream() {
        SubscriptionHelper.cancel(upstream);
    }

    protected void clearState() {
        value = null;
        // lazySet is enough here, because the slot only needs to read as cancelled by this same
        // signal thread.
        upstream.lazySet(SubscriptionHelper.CANCELLED);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelUpstream();
        return super.cancel(mayInterruptIfRunning);
    }

    @Override
    public final boolean complete(T value) {
        // The upstream is cancelled whoever completes the future, so no further items are
        // requested or delivered.
        cancelUpstream();
        return super.complete(value);
    }

    @Override
    public final boolean completeExceptionally(Throwable ex) {
        cancelUpstream();
        return super.completeExceptionally(ex);
    }
}
