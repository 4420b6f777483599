/*
 * Subscribes the downstream, then the source, then the companion CompletableSource, all through
 * one RetryWhenSubscriber. Items and terminal signals pass through HalfSerializer, which uses the
 * subscriber's own AtomicInteger and the shared AtomicThrowable so that onNext and a terminal
 * signal from either side do not overlap. Completion needs both the source and the companion to
 * finish, in either order. An error from either side cancels the source and ends the stream.
 */
package com.syridor.live.support;

import io.reactivex.internal.util.HalfSerializer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AtomicThrowable;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Mirrors the source and completes only once both the source and the companion
 * completable have completed.
 */
public final class FlowableRetryWhen<T> extends UpstreamFlowable<T, T> {

    final CompletableSource whenPublisher;

    public FlowableRetryWhen(ApiCall<T> source, CompletableSource when) {
        super(source);
        this.whenPublisher = when;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        RetryWhenSubscriber<T> rs = new RetryWhenSubscriber<T>(s);
        // The downstream gets its Subscription before the source is subscribed; requests made in
        // between are kept in requested and passed on when onSubscribe receives the source's
        // Subscription.
        s.onSubscribe(rs);
        source.subscribe(rs);
        whenPublisher.subscribe(rs.whenSubscriber);
    }

    static final class RetryWhenSubscriber<T>
            extends AtomicInteger
            implements FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = -4592979584110982903L;

        final Subscriber<? super T> downstream;

        /**
         * Holds the source Subscription once it arrives; deferredSetOnce forwards any demand
         * counted so far in requested.
         */
        final AtomicReference<Subscription> upstream;

        final WhenReceiver whenSubscriber;

        final AtomicThrowable errors;

        final AtomicLong requested;

        /**
         * Each completion path sets its own flag and then reads the other, and the flags are
         * volatile, so whichever side finishes second sees both set and completes the downstream.
         */
        volatile boolean sourceCompleted;
        volatile boolean whenCompleted;

        RetryWhenSubscriber(Subscriber<? super T> subscriber) {
            this.downstream = subscriber;
            this.upstream = new AtomicReference<Subscription>();
            this.whenSubscriber = new WhenReceiver(this);
            this.errors = new AtomicThrowable();
            this.requested = new AtomicLong();
        }

        @Override
        public void onSubscribe(Subscription s) {
            SubscriptionHelper.deferredSetOnce(upstream, requested, s);
        }

        @Override
        public void onNext(T t) {
            HalfSerializer.onNext(downstream, t, this, errors);
        }

        @Override
        public void onError(Throwable t) {
            // A source error also disposes the companion, so a later companion signal cannot reach
            // the downstream.
            SubscriptionHelper.cancel(upstream);
            DisposableHelper.dispose(whenSubscriber);
            HalfSerializer.onError(downstream, t, this, errors);
        }

        @Override
        public void onComplete() {
            sourceCompleted = true;
            // Worked order: the source completes first, whenCompleted is still false, and nothing
            // is emitted; when the companion then completes, whenComplete sees sourceCompleted and
            // completes the downstream.
            if (whenCompleted) {
                HalfSerializer.onComplete(downstream, this, errors);
            }
        }

        @Override
        public void request(long n) {
            SubscriptionHelper.deferredRequest(upstream, requested, n);
        }

        @Override
        public void cancel() {
            // Cancelling the downstream stops both sides; because the companion is disposed
            // through its own reference, this also takes effect if the companion has not yet
            // subscribed.
            SubscriptionHelper.cancel(upstream);
            DisposableHelper.dispose(whenSubscriber);
        }

        /**
         * Called when the companion fails; only the source needs cancelling here, because the
         * companion has already terminated.
         */
        void whenError(Throwable th) {
            SubscriptionHelper.cancel(upstream);
            HalfSerializer.onError(downstream, th, this, errors);
        }

        void whenComplete() {
            whenCompleted = true;
            if (sourceCompleted) {
                HalfSerializer.onComplete(downstream, this, errors);
            }
        }

        static final class WhenReceiver
                extends AtomicReference<Disposable>
                implements CompletableObserver {

            private static final long serialVersionUID = -2935427570954647017L;

            final RetryWhenSubscriber<?> parent;

            WhenReceiver(RetryWhenSubscriber<?> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // DisposableHelper.set stores the companion's Disposable once; if cancel has
                // already disposed this reference, the incoming Disposable is disposed at once.
                DisposableHelper.set(this, d);
            }

            @Override
            public void onError(Throwable e) {
                parent.whenError(e);
            }

            @Override
            public void onComplete() {
                parent.whenComplete();
            }
        }
    }
}
