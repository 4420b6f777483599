/*
 * A Maybe that, for each subscriber, first passes an empty disposable and then emits the stored
 * value at once through onSuccess; get returns that same value without subscribing.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Signals a constant value.
 *
 * @param <T> the value type
 */
public final class SingleJust<T> extends Maybe<T> implements ValueSupplier<T> {

    final T value;

    public SingleJust(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }


    @Override
    protected void subscribeActual(MaybeObserver<? super T> s) {
        s.onSubscribe(Disposable.empty());
        s.onSuccess(value);
    }
}
