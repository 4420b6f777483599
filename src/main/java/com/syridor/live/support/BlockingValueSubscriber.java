/*
 * Stores the latest onNext value; onError clears it, records the error and calls countDown.
 */
package com.syridor.live.support;

public final class BlockingValueSubscriber<T> extends BlockingBaseSubscriber<T> {
    @Override
    public void onError(Throwable error) {
        this.value = null;
        this.error = error;
        this.countDown();
    }

    @Override
    public void onNext(T value) {
        this.value = value;
    }
}
