package com.syridor.live.support;

/**
 * Completes at once without emitting. One shared instance serves every T, since no value is ever
 * emitted.
 */
public enum EmptySubscriber implements ReactiveSource.OnSubscribe<Object> {
    INSTANCE;

    static final ReactiveSource<Object> EMPTY = ReactiveSource.create(INSTANCE);

    @SuppressWarnings("unchecked")
    public static <T> ReactiveSource<T> instance() {
        return (ReactiveSource<T>) EMPTY;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        subscriber.onComplete();
    }
}
