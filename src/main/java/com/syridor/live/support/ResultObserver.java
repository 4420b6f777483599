/*
 * Turns each terminal signal of a Single, Maybe or Completable into a Notification sent through
 * downstream.onSuccess. Errors and completion therefore reach the downstream as values, never as
 * onError. It hands itself downstream as the Disposable and forwards dispose to the upstream.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

/**
 * An observer utility for handling Result-wrapped success/error values.
 *
 * @param <T> the success value type
 */
public final class ResultObserver<T> implements SingleObserver<T>, MaybeObserver<T>, Disposable, CompletableObserver {
    final SingleObserver<? super Notification<T>> downstream;

    Disposable upstream;

    public ResultObserver(SingleObserver<? super Notification<T>> downstream) {
        this.downstream = downstream;
    }

    /**
     * dispose and isDisposed need onSubscribe to have run first, because upstream is null until
     * then.
     */
    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public void onError(Throwable e) {
        downstream.onSuccess(Notification.createOnError(e));
    }

    @Override
    public void onComplete() {
        downstream.onSuccess(Notification.createOnComplete());
    }

    @Override
    public void onSuccess(T t) {
        downstream.onSuccess(Notification.createOnNext(t));
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // validate rejects a second subscription, so only the first upstream is kept and passed
        // on.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            downstream.onSubscribe(this);
        }
    }
}
