/*
 * Exposes a CompletableSource as an ApiCall: each subscriber is wrapped in
 * SubscriberCompletableObserver, so it receives no items, only the source's completion or error.
 */
package com.syridor.live.support;

import io.reactivex.CompletableSource;
import io.reactivex.internal.observers.SubscriberCompletableObserver;
import org.reactivestreams.Subscriber;

public final class FlowableWrapSource<T> extends ApiCall<T> {

    final CompletableSource source;

    public FlowableWrapSource(CompletableSource source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        SubscriberCompletableObserver<T> parent = new SubscriberCompletableObserver<T>(s);
        source.subscribe(parent);
    }
}
