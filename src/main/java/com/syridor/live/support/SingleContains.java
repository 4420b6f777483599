package com.syridor.live.support;

import java.util.Objects;

public final class SingleContains<T> extends Single<Boolean> implements HasSource2<T> {

    final OnSubscribe<T> source;

    final Object value;

    public SingleContains(OnSubscribe<T> source, Object value) {


        this.source = source;


        this.value = value;


    }

    @Override
    protected void subscribeActual(SingleObserver3<? super Boolean> downstream) {

        source.subscribe(new ContainsObserver(downstream, value));

    }


    @Override
    public OnSubscribe<T> source() {

        return source;

    }

    /**
     * Emits true only when the single value equals expected under Objects.equals, so null matches
     * null. Empty completion emits false.
     */
    static final class ContainsObserver implements SingleObserver<Object>, Disposable {

        final SingleObserver3<? super Boolean> downstream;

        final Object expected;

        Disposable upstream;


        ContainsObserver(SingleObserver3<? super Boolean> actual, Object value) {
            this.downstream = actual;
            this.expected = value;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;


        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }


        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(Object t) {
            // Marks upstream DISPOSED before signalling, so isDisposed reports true after a
            // terminal event.
            upstream = DisposableHelper.DISPOSED;
            downstream.onSuccess(Objects.equals(t, expected));
        }

        @Override
        public void onError(Throwable throwable) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(throwable);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            // An empty source yields false rather than an error.
            downstream.onSuccess(Boolean.FALSE);
        }

    }


}
