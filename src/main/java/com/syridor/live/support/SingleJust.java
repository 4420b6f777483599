package com.syridor.live.support;

/**
 * Signals a constant value.
 *
 * @param <T> the value type
 */
public final class SingleJust<T> extends RxFlowable<T> implements ValueSupplier<T> {

    /**
     * Returned by get without subscribing.
     */
    final T value;

    public SingleJust(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }


    @Override
    protected void subscribeActual(SingleObserver<? super T> s) {
        // The value is delivered synchronously within subscribe. The empty disposable cannot stop
        // it.
        s.onSubscribe(Disposables.empty());
        s.onSuccess(value);
    }
}
