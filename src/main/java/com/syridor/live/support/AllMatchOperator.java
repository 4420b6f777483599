/*
 * Checks every item of a Flowable against a predicate and reports one Boolean: false as soon as an
 * item fails, true if the source completes with none failing. AllMatchSubscriber is subscribed to
 * the source, requests all items and uses DeferredScalarSubscription to hold the single result
 * until the downstream requests it.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.internal.subscriptions.DeferredScalarSubscription;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Emits a single Boolean value that indicates whether all of the
 * items in the source satisfy a condition.
 *
 * @param <T> the value type of the sequence
 */
public final class AllMatchOperator<T> extends AbstractFlowableOperator<T, Boolean>  {

    final Predicate<? super T> predicate;

    public AllMatchOperator(Flowable<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Boolean> observer) {
        source.subscribe(new AllMatchSubscriber<T>(observer, predicate));
    }

    /**
     * Acts both as the subscriber to the source and as the subscription handed downstream, so a
     * downstream cancel reaches the source through cancel().
     */
    static final class AllMatchSubscriber<T> extends DeferredScalarSubscription<Boolean> implements FlowableSubscriber<T> {

        private static final long serialVersionUID = -3521127104134758517L;

        final Predicate<? super T> predicate;

        Subscription upstream;

        /**
         * Set once a result or error is delivered; later onNext calls are dropped, a later onError
         * goes to RxJavaPlugins and a later onComplete is ignored.
         */
        boolean done;


        AllMatchSubscriber(Subscriber<? super Boolean> actual, Predicate<? super T> predicate) {
            super(actual);
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;


                // Downstream receives this object before any request goes upstream, so it can
                // cancel before items flow.
                downstream.onSubscribe(this);

                // Unbounded, because the answer depends on every item and only one Boolean goes
                // downstream, whose backpressure DeferredScalarSubscription handles.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void cancel() {
            // super.cancel stops the pending Boolean from being delivered; the source is then
            // cancelled as well.
            super.cancel();
            upstream.cancel();
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            boolean b;

            try {
                b = predicate.test(t);
            } catch (Throwable ex) {
                // Fatal errors are rethrown; any other failure cancels the source and ends the
                // sequence with that error.
                Exceptions.throwIfFatal(ex);
                upstream.cancel();
                onError(ex);
                return;
            }

            // Example: with x > 0 over 3, 5, -1, the -1 makes b false, so the source is cancelled
            // and false is emitted without waiting for completion.
            if (!b) {
                done = true;

                upstream.cancel();

                complete(Boolean.FALSE);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxJavaPlugins.onError(e);
                return;
            }
            done = true;

            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            // Reached only when no item failed, including an empty source, which therefore yields
            // true.
            done = true;

            complete(Boolean.TRUE);
        }
    }
}
