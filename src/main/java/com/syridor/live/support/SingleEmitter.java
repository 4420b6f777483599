package com.syridor.live.support;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

/**
 * Abstraction over a RxJava Single that allows associating
 * a resource with it.
 * <p>All methods are safe to call from multiple threads.
 *
 * @param <T> the value type to emit
 */
public interface SingleEmitter<T> {

    /**
     * Signal a success value.
     *
     * @param t the value, not null
     */
    void onSuccess(@NonNull T t);

    /**
     * Signal an exception.
     *
     * @param t the exception, not null
     */
    void onError(@NonNull Throwable t);

    /**
     * Sets a Disposable on this emitter; any previous Disposable
     * or Cancellation will be unsubscribed/cancelled.
     *
     * @param d the disposable, null is allowed
     */
    void setDisposable(@Nullable Disposable d);

    /**
     * Sets a Cancellable on this emitter; any previous Disposable
     * or Cancellation will be unsubscribed/cancelled.
     *
     * @param c the cancellable resource, null is allowed
     */
    void setCancellable(@Nullable Cancellable c);

    /**
     * Returns true if the downstream disposed the sequence.
     *
     * @return true if the downstream disposed the sequence
     */
    boolean isDisposed();

    /**
     * Attempts to emit an exception as long as the downstream
     * has not disposed the sequence.
     *
     * @param t the throwable to signal if possible, not null
     * @return true if successful, false if the downstream is not able
     * to accept further events
     */
    boolean tryOnError(@NonNull Throwable t);
}
