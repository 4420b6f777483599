/*
 * RxJava Observable that completes at once without items; one shared instance serves every element
 * type, since nothing is ever emitted.
 */
package com.syridor.live.support;

import rx.Observable;
import rx.Subscriber;

public enum EmptySubscriber implements Observable.OnSubscribe<Object> {
    INSTANCE;

    static final Observable<Object> EMPTY = Observable.create(INSTANCE);

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> instance() {
        return (Observable<T>) EMPTY;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        subscriber.onCompleted();
    }
}
