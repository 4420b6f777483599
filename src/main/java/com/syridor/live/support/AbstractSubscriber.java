/*
 * Base for RxJava 2 Flowable subscribers that keeps the upstream Subscription so subclasses can
 * request from it or cancel it. onSubscribe accepts a subscription only when
 * EndConsumerHelper.validate approves it, then calls onStart. By default onStart requests
 * Long.MAX_VALUE, which means unbounded demand.
 */
package com.syridor.live.support;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscription;

public abstract class AbstractSubscriber<T> implements FlowableSubscriber<T> {
    Subscription subscription;

    @Override
    public final void onSubscribe(Subscription s) {
        if (io.reactivex.internal.util.EndConsumerHelper.validate(subscription, s, getClass())) {
            subscription = s;

            onStart();
        }
    }

    protected final void request(long n) {
        Subscription s = subscription;
        if (s != null) {
            s.request(n);
        }
    }

    protected final void cancel() {
        Subscription s = subscription;
        subscription = SubscriptionHelper.CANCELLED;
        s.cancel();
    }

    protected void onStart() {
        request(Long.MAX_VALUE);
    }
}
