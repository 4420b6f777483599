/*
 * Base for subscriptions and disposables that take part in operator fusion yet never hold items:
 * poll yields null, isEmpty is true and offers throw.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.operators.QueueDisposable;
import io.reactivex.rxjava3.operators.QueueSubscription;

public abstract class EmptyQueue<T> implements QueueSubscription<T>, QueueDisposable<T> {

    @Override
    public final int requestFusion(int mode) {
        // Keeps only the ASYNC bit (2) of the requested mode, so SYNC (1) gets NONE and ANY (3)
        // gets ASYNC.
        return mode & 2;
    }

    @Override
    public final boolean offer(@NonNull T v) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final T poll() throws Throwable {
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final void clear() {
        // nothing to do
    }

    @Override
    public final void request(long n) {
        // ignored
    }

    @Override
    public final boolean offer(@NonNull T v1, @NonNull T v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    /**
     * Not final, so subclasses can give cancel, dispose and isDisposed real behaviour; here they
     * do nothing.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isDisposed() {
        return false;
    }


}
