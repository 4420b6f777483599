package com.syridor.live.support;

/**
 * Adapts an OnSubscribe source to Maybe: onSuccess completes with the value, onComplete completes
 * empty.
 */
public final class MaybeFromSource<T> extends Maybe<T> implements HasSource2<T> {

    final OnSubscribe<T> source;

    public MaybeFromSource(OnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer3<? super T> downstream) {

        source.subscribe(wrapObserver(downstream));

    }

    public static <T> SingleObserver<T> wrapObserver(Observer3<? super T> downstream) {

        return new MaybeSourceObserver<T>(downstream);

    }

    @Override
    public OnSubscribe<T> source() {

        return source;

    }

    static final class MaybeSourceObserver<T> extends DeferredMaybeObserver<T> implements SingleObserver<T> {


        private static final long serialVersionUID = 7603343402964826922L;

        Disposable upstream;

        MaybeSourceObserver(Observer3<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void dispose() {
            super.dispose();
            // Disposes this observer and the upstream too. upstream is set only in onSubscribe, so
            // it must have arrived first.
            upstream.dispose();

        }

        @Override
        public void onSubscribe(Disposable d) {

            // validate rejects a second onSubscribe while one upstream is set.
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
