/*
 * Filters a Maybe: the upstream success value is tested with the predicate and passed on as a
 * success when it passes, or turned into a completion when it fails, while errors and completions
 * pass straight through. Each subscriber gets its own FilterObserver, which sits between the
 * source and the downstream and also acts as the downstream's Disposable.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

/**
 * Filters the success item of the upstream source via a predicate function
 * and emits that item only if the predicate returned true, otherwise terminates.
 *
 * @param <T> the value type of the source and result
 */

public final class SingleFilter<T> extends AbstractSourceOperator<T, T> {
    final Predicate<? super T> predicate;

    public SingleFilter(MaybeSource<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new FilterObserver<T>(observer, predicate));
    }

    static final class FilterObserver<T> implements MaybeObserver<T>, Disposable {


        final MaybeObserver<? super T> downstream;

        final Predicate<? super T> predicate;

        Disposable upstream;

        FilterObserver(MaybeObserver<? super T> downstream, Predicate<? super T> predicate) {
            this.downstream = downstream;
            this.predicate = predicate;
        }

        @Override
        public void dispose() {
            // Swaps in DISPOSED before disposing the old upstream so isDisposed reports true
            // afterwards; requires onSubscribe to have run first, since upstream starts null.
            Disposable d = upstream;
            upstream = DisposableHelper.DISPOSED;
            d.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // A second upstream is rejected and disposed, so the downstream gets exactly one
            // onSubscribe.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            boolean b;
            try {
                b = predicate.test(value);
            } catch (Throwable ex) {
                // A throwing predicate becomes onError; only fatal errors are rethrown instead.
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }

            if (b) {
                downstream.onSuccess(value);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
