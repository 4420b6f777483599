/*
 * Abstract base that acts as an RxJava 1 Subscription by handing unsubscribe, isUnsubscribed and
 * add to one internal SubscriptionList, so subscriptions gathered through add are unsubscribed
 * together; subclasses supply onNext and onError.
 */
package com.syridor.live.support;

import rx.Subscription;

/**
 * 重写unsubscribe isUnsubscribed add，把订阅放进去统一管理
 * @param <T> t
 */
public abstract class AbstractSubscriber2<T> implements Subscription {
    private final rx.internal.util.SubscriptionList subscriptions = new rx.internal.util.SubscriptionList();

    public AbstractSubscriber2() {
    }

    @Override
    public final void  unsubscribe() {
        this.subscriptions.unsubscribe();
    }

    /**
     * If the list is already unsubscribed, RxJava's SubscriptionList unsubscribes the added
     * subscription at once instead of keeping it.
     */
    public final void add(Subscription  b) {
        this.subscriptions.add(b);
    }

    @Override
    public final boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }


    public abstract void onNext(T data);

    public abstract void onError(Throwable error);
}
