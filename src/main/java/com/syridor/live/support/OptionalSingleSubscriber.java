/*
 * Subscriber that asks for unbounded demand on start and keeps only the latest onNext item in the
 * inherited value field. It settles its deferred result a single time, when onComplete arrives.
 */
package com.syridor.live.support;

import java.util.NoSuchElementException;
import org.reactivestreams.Subscription;

/**
 * 完成时给出最后收到的值；没有值时给出默认值，否则以 NoSuchElementException 结束
 */
public final class OptionalSingleSubscriber<T> extends DeferredSubscriber<T> {

    final boolean hasDefault;
    final T defaultItem;

    public OptionalSingleSubscriber(boolean hasDefault, T defaultItem) {
        this.hasDefault = hasDefault;
        this.defaultItem = defaultItem;
    }


    @Override
    public void onComplete() {
        if (!isDone()) {
            T t = value;
            // State is cleared before completing. A null item counts as no value, so the default
            // or the exception path is taken.
            clearState();

            if (t != null) {
                complete(t);
            } else {
                if (hasDefault) {
                    complete(defaultItem);
                } else {
                    completeExceptionally(new NoSuchElementException());
                }
            }
        }
    }

    @Override
    public void onNext(T t) {
        value = t;
    }

    @Override
    protected void onStart(Subscription s) {
       // Long.MAX_VALUE is unbounded demand, so the upstream never waits for further requests.
       s.request(Long.MAX_VALUE);
    }
}
