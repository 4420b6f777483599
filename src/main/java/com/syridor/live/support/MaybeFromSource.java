/*
 * Turns a MaybeSource into an Observable by subscribing the source afresh for each subscriber
 * through a MaybeSourceObserver. That observer emits a success value as one onNext followed by
 * onComplete, completes with no items when the source is empty, and forwards errors. The observer
 * is itself the Disposable handed downstream, so disposing it also disposes the upstream Maybe.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.fuseable.HasUpstreamMaybeSource;
import io.reactivex.rxjava3.internal.observers.DeferredScalarDisposable;

public final class MaybeFromSource<T> extends Observable<T> implements HasUpstreamMaybeSource<T> {

    final MaybeSource<T> source;

    public MaybeFromSource(MaybeSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> downstream) {

        source.subscribe(wrapObserver(downstream));

    }

    /**
     * Public so other operators can bridge a Maybe into an Observer with the same
     * one-item-then-complete behavior.
     */
    public static <T> MaybeObserver<T> wrapObserver(Observer<? super T> downstream) {

        return new MaybeSourceObserver<T>(downstream);

    }

    @Override
    public MaybeSource<T> source() {

        return source;

    }

    static final class MaybeSourceObserver<T> extends DeferredScalarDisposable<T> implements MaybeObserver<T> {


        private static final long serialVersionUID = 7603343402964826922L;

        Disposable upstream;

        MaybeSourceObserver(Observer<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void dispose() {
            super.dispose();
            // Relies on onSubscribe having already stored upstream.
            upstream.dispose();

        }

        @Override
        public void onSubscribe(Disposable d) {

            // validate refuses a second onSubscribe and disposes the extra Disposable, so upstream
            // is set only once.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }


        }

        @Override
        public void onSuccess(T t) {

            complete(t);

        }

        @Override
        public void onError(Throwable throwable) {

            error(throwable);

        }

        @Override
        public void onComplete() {

            complete();

        }

    }

}
