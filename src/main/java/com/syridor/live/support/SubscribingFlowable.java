/*
 * Turns a Flowable into a Completable that drains every item without looking at it and passes on
 * only completion or error. WrappingSubscriber requests everything, serves as the Disposable given
 * to the observer, and marks itself disposed by storing SubscriptionHelper.CANCELLED on dispose or
 * on either terminal signal. fuseToFlowable offers the same ignore-elements behaviour as a
 * Flowable when operators fuse.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.fuseable.FuseToFlowable;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableIgnoreElements;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;

/**
 * Subscribes to the source, ignores its elements and signals only
 * completion or error to the observer.
 *
 * @param <T> the element type
 */
public final class SubscribingFlowable<T> extends Completable implements FuseToFlowable<T> {

    final Flowable<T> source;

    public SubscribingFlowable(Flowable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new WrappingSubscriber<T>(observer));
    }

    @Override
    public Flowable<T> fuseToFlowable() {
        // Wrapped in RxJavaPlugins.onAssembly so assembly hooks see the fused operator.
        return RxJavaPlugins.onAssembly(new FlowableIgnoreElements<T>(source));
    }

    static final class WrappingSubscriber<T> implements FlowableSubscriber<T>, Disposable {
        final CompletableObserver downstream;

        /**
         * Holds SubscriptionHelper.CANCELLED after dispose, error or completion; isDisposed checks
         * exactly that.
         */
        Subscription subscription;

        WrappingSubscriber(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(subscription, s)) {
                subscription = s;

                // The observer gets its Disposable before the unbounded request starts the flow.
                downstream.onSubscribe(this);

                // Unbounded, since items are discarded and there is nothing to pace.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            // ignored
        }

        @Override
        public void dispose() {
            // Cancels the live upstream first, then marks this subscriber disposed.
            subscription.cancel();
            subscription = SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onError(Throwable t) {
            subscription = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            subscription = SubscriptionHelper.CANCELLED;
            downstream.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return subscription == SubscriptionHelper.CANCELLED;
        }
    }
}
