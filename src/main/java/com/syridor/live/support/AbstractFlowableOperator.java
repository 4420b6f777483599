package com.syridor.live.support;

import java.util.Objects;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.internal.fuseable.HasUpstreamPublisher;

import org.reactivestreams.Publisher;

/**
 * Base of the RxJava 3 Flowable operators in this package that read one upstream Flowable. RxJava 3
 * has the same base, AbstractFlowableWithUpstream, but keeps it package-private.
 */
abstract class AbstractFlowableOperator<T, R> extends Flowable<R> implements HasUpstreamPublisher<T> {

    protected final Flowable<T> source;

    AbstractFlowableOperator(Flowable<T> source) {
        this.source = Objects.requireNonNull(source, "source is null");
    }

    @Override
    public final Publisher<T> source() {
        return source;
    }
}
