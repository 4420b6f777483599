package com.syridor.live.support;

/**
 * An observer utility for handling Result-wrapped success/error values.
 *
 * @param <T> the success value type
 */
public final class ResultObserver<T> implements SingleObserver3<T>, SingleObserver<T>, Disposable, CompletableObserver2 {
    /**
     * Errors and completion are wrapped into Result and sent through onSuccess, so downstream
     * never receives onError.
     */
    final SingleObserver3<? super Result<T>> downstream;

    Disposable upstream;

    public ResultObserver(SingleObserver3<? super Result<T>> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void dispose() {
        // Valid only after onSubscribe has set upstream.
        upstream.dispose();
    }

    @Override
    public void onError(Throwable e) {
        downstream.onSuccess(Result.error(e));
    }

    @Override
    public void onComplete() {
        downstream.onSuccess(Result.complete());
    }

    @Override
    public void onSuccess(T t) {
        downstream.onSuccess(Result.success(t));
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // validate rejects a second subscription, so upstream is set once and downstream is
        // subscribed once.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            downstream.onSubscribe(this);
        }
    }
}
