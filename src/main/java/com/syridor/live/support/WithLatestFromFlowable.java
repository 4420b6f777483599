/*
 * Combines each main-source item with the latest value seen from a second publisher and emits the
 * combiner's result. Main items that arrive before the other publisher has produced anything are
 * dropped. The handler extends AtomicReference to hold that latest value, which OtherSubscriber
 * writes and tryOnNext reads. It keeps separate subscription slots for both sources, so cancelling
 * or terminating one side cancels the other.
 */
package com.syridor.live.support;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.operators.ConditionalSubscriber;
import io.reactivex.rxjava3.subscribers.SerializedSubscriber;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class WithLatestFromFlowable<T, U, R> extends AbstractFlowableOperator<T, R> {

    public WithLatestFromFlowable(Flowable<T> source, BiFunction<? super T, ? super U, ? extends R> combiner,
                                  Publisher<? extends U> other) {
        super(source);
        this.combiner = combiner;
        this.other = other;
    }

    @Override
    protected void subscribeActual(Subscriber<? super R> subscriber) {
        // Serializing the downstream keeps signals ordered when an error from the other publisher
        // races with items from the main source on another thread.
        SerializedSubscriber<R> serializedSubrscriber = new SerializedSubscriber<>(subscriber);

        WithLatestFromSubscriber<T, U, R> handler = new WithLatestFromSubscriber<>(serializedSubrscriber, combiner);

        serializedSubrscriber.onSubscribe(handler);

        // The other publisher is subscribed first so its latest value can already be stored when
        // the main source starts emitting.
        other.subscribe(new OtherSubscriber(handler));
        source.subscribe(handler);
    }

    final class OtherSubscriber implements FlowableSubscriber<U> {

        private final WithLatestFromSubscriber<T, U, R> parent;

        OtherSubscriber(WithLatestFromSubscriber<T, U, R> parent) {
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            // setOther fails if a subscription is already stored or the handler was cancelled; the
            // incoming one is then cancelled and nothing is requested.
            if (parent.setOther(subscription)) {
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(U item) {
            parent.lazySet(item);
        }

        @Override
        public void onError(Throwable throwable) {
            parent.otherError(throwable);
        }

        /**
         * Completion of the other publisher is ignored, and the last stored value keeps being
         * combined with later main items.
         */
        @Override
        public void onComplete() {

        }

    }

    final BiFunction<? super T, ? super U, ? extends R> combiner;

    final Publisher<? extends U> other;

    static final class WithLatestFromSubscriber<T, U, R>
            extends AtomicReference<U> implements ConditionalSubscriber<T>, Subscription {

        private static final long serialVersionUID = -312246233408980075L;

        final Subscriber<? super R> downstream;

        final BiFunction<? super T, ? super U, ? extends R> combiner;

        /**
         * upstream and requested hold downstream demand made before the main source subscribes and
         * forward it once onSubscribe arrives.
         */
        final AtomicReference<Subscription> upstream = new AtomicReference<>();

        final AtomicLong requested = new AtomicLong();

        final AtomicReference<Subscription> otherUpstream = new AtomicReference<>();

        WithLatestFromSubscriber(Subscriber<? super R> actual, BiFunction<? super T, ? super U, ? extends R> combiner) {
            this.downstream = actual;
            this.combiner = combiner;
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            SubscriptionHelper.deferredSetOnce(upstream, requested, subscription);
        }

        @Override
        public void onNext(T item) {
            // A dropped item still used one unit of demand, so one more is requested to replace
            // it. For example, with request(3) and no other value yet, the first main item is
            // discarded and a fourth is asked for.
            if (!tryOnNext(item)) {
                upstream.get().request(1);
            }
        }

        @Override
        public boolean tryOnNext(T item) {
            // Returns false without emitting when no other value exists yet. With other value "b",
            // item 1 becomes combiner(1, "b").
            U otherValue = get();
            if (otherValue != null) {
                R result;
                try {
                    result = Objects.requireNonNull(combiner.apply(item, otherValue),
                            "The combiner returned a null value");
                } catch (Throwable e) {
                    // Fatal errors are rethrown; others cancel both sources before the error goes
                    // downstream.
                    Exceptions.throwIfFatal(e);
                    cancel();
                    downstream.onError(e);
                    return false;
                }
                downstream.onNext(result);
                return true;
            }
            return false;
        }

        @Override
        public void onError(Throwable throwable) {
            SubscriptionHelper.cancel(otherUpstream);
            downstream.onError(throwable);
        }

        @Override
        public void onComplete() {
            SubscriptionHelper.cancel(otherUpstream);
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            SubscriptionHelper.deferredRequest(upstream, requested, n);
        }

        @Override
        public void cancel() {
            SubscriptionHelper.cancel(upstream);
            SubscriptionHelper.cancel(otherUpstream);
        }

        public void otherError(Throwable e) {
            // An error from the other publisher ends the whole stream: the main source is
            // cancelled and the error is forwarded.
            SubscriptionHelper.cancel(upstream);
            downstream.onError(e);
        }

        public boolean setOther(Subscription o) {
            return SubscriptionHelper.setOnce(otherUpstream, o);
        }
    }

}
