/*
 * Answers whether a Maybe succeeds with a given value. On success it emits Objects.equals(value,
 * expected), which also matches when both are null; an empty Maybe emits false, and an error is
 * passed on. ContainsObserver is the Disposable handed downstream and marks itself disposed on
 * every terminal signal.
 */
package com.syridor.live.support;

import java.util.Objects;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.fuseable.HasUpstreamMaybeSource;

public final class SingleContains<T> extends Single<Boolean> implements HasUpstreamMaybeSource<T> {

    final MaybeSource<T> source;

    final Object value;

    public SingleContains(MaybeSource<T> source, Object value) {


        this.source = source;


        this.value = value;


    }

    @Override
    protected void subscribeActual(SingleObserver<? super Boolean> downstream) {

        source.subscribe(new ContainsObserver(downstream, value));

    }


    @Override
    public MaybeSource<T> source() {

        return source;

    }

    static final class ContainsObserver implements MaybeObserver<Object>, Disposable {

        final SingleObserver<? super Boolean> downstream;

        final Object expected;

        Disposable upstream;


        ContainsObserver(SingleObserver<? super Boolean> actual, Object value) {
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
            // validate refuses a second onSubscribe and disposes the extra Disposable.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(Object t) {
            // Marking DISPOSED before signalling lets isDisposed report true once the result is
            // out, and a later dispose call then acts on the constant rather than on the finished
            // upstream.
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
            // With an empty source the value cannot be present, so the answer is false rather than
            // an error.
            downstream.onSuccess(Boolean.FALSE);
        }

    }


}
