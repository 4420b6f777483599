package com.syridor.live.support;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.internal.fuseable.HasUpstreamMaybeSource;

/**
 * Base class for operators that keep a reference to their upstream source.
 *
 * @param <T> the input value type
 * @param <R> the output value type
 */
abstract class AbstractSourceOperator<T, R> extends Maybe<R> implements HasUpstreamMaybeSource<T> {

    /**
     * Kept so source() can expose the upstream this operator was built on.
     */
    protected final MaybeSource<T> source;

    AbstractSourceOperator(MaybeSource<T> source) {
        this.source = source;
    }

    @Override
    public final MaybeSource<T> source() {
        return source;
    }
}
