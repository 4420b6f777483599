/*
 * Holds one upstream Flowable for operator subclasses and returns it from source(), as
 * HasUpstreamPublisher requires. The constructor rejects a null source at once with a
 * NullPointerException carrying "source is null", so no subclass is ever built around a missing
 * upstream.
 */
package com.syridor.live.support;

import io.reactivex.Flowable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.HasUpstreamPublisher;

import org.reactivestreams.Publisher;

/**
 * Base of the RxJava 2 Flowable operators in this package that read one upstream Flowable. RxJava 2
 * has the same base, AbstractFlowableWithUpstream, but keeps it package-private.
 */
abstract class UpstreamFlowable<T, R> extends ApiCall<R> implements HasUpstreamPublisher<T> {

    protected final Flowable<T> source;

    UpstreamFlowable(Flowable<T> source) {
        this.source = ObjectHelper.requireNonNull(source, "source is null");
    }

    @Override
    public final Publisher<T> source() {
        return source;
    }
}
