/*
 * Maps a Single's success value to a Publisher and relays that Publisher's items downstream. One
 * FlatMapSingleSubscriber plays both roles. It observes the SingleSource first and hands itself
 * downstream as the Subscription, then, on success, subscribes itself to the mapped Publisher.
 * Downstream requests made before that inner subscription exists are accumulated in the AtomicLong
 * it extends and replayed once the inner Subscription arrives.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.FlowableSubscriber;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlatMapSingle<T, R> extends ApiCall<R> {

    final SingleSource<T> source;

    final Function<? super T, ? extends Publisher<? extends R>> mapper;

    public FlatMapSingle(SingleSource<T> source, Function<? super T, ? extends Publisher<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(Subscriber<? super R> s) {
        source.subscribe(new FlatMapSingleSubscriber<>(s, mapper));
    }

    static final class FlatMapSingleSubscriber<S, T>
            extends AtomicLong
            implements SingleObserver<S>, FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = 7759721921468635667L;

        final Subscriber<? super T> downstream;

        final Function<? super S, ? extends Publisher<? extends T>> mapper;

        /**
         * Holds the inner Publisher's Subscription; it stays empty until onSuccess subscribes to
         * the Publisher.
         */
        final AtomicReference<Subscription> inner;

        Disposable upstream;

        FlatMapSingleSubscriber(Subscriber<? super T> actual,
                                Function<? super S, ? extends Publisher<? extends T>> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
            this.inner = new AtomicReference<>();
        }

        @Override
        public void onSubscribe(Subscription s) {
            // deferredSetOnce stores the subscription once and requests whatever amount
            // accumulated in this AtomicLong before it arrived.
            SubscriptionHelper.deferredSetOnce(inner, this, s);
        }

        @Override
        public void cancel() {
            // Cancels both stages: disposing the Single stops a pending success, and cancelling
            // the inner subscription stops the Publisher.
            upstream.dispose();
            SubscriptionHelper.cancel(inner);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            // Errors from the Single and from the Publisher both arrive here and are forwarded.
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onSuccess(S value) {
            Publisher p;

            try {
                // A mapper exception or a null Publisher ends the stream with onError instead of
                // subscribing.
                p = ObjectHelper.requireNonNull(mapper.apply(value), "the mapper returned a null Publisher");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }

            p.subscribe(this);
        }

        @Override
        public void request(long n) {
            // Example: downstream requests 5 before the Single succeeds; the 5 is added to this
            // AtomicLong, and when the inner Subscription is set it receives request(5).
            SubscriptionHelper.deferredRequest(inner, this, n);
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.upstream = d;
            // Downstream gets this object as its Subscription as soon as the Single is subscribed,
            // so it can request or cancel before the Publisher exists.
            downstream.onSubscribe(this);
        }
    }
}
