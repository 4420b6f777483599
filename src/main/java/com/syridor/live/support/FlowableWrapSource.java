package com.syridor.live.support;

public final class FlowableWrapSource<T> extends ApiCall<T> {

    final CompletableSource3 source;

    public FlowableWrapSource(CompletableSource3 source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        // A new observer per subscriber, so subscriptions share no state.
        FromCompletableObserver<T> parent = new FromCompletableObserver<T>(s);
        source.subscribe(parent);
    }
}
