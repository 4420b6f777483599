package com.syridor.live.support;

/**
 * Base class for operators that keep a reference to their upstream source.
 *
 * @param <T> the input value type
 * @param <R> the output value type
 */
abstract class AbstractSourceOperator<T, R> extends RxFlowable<R> implements HasSource2<T> {

    /**
     * Kept so source() can expose the upstream this operator was built on.
     */
    protected final OnSubscribe<T> source;

    AbstractSourceOperator(OnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public final OnSubscribe<T> source() {
        return source;
    }
}
