/*
 * Applies a SingleOperator that wraps the downstream observer, then subscribes the source with the
 * observer it returns, so the operator sees every upstream signal first. A throwing operator or a
 * null result is reported to the downstream observer, and the source is then never subscribed.
 */
package com.syridor.live.support;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOperator;
import io.reactivex.SingleSource;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

public final class SingleLift<T, R> extends Single<R> {
    // -------------------------------------------------------------------------------------------------------------------------------
    final SingleSource<T> source;
    final SingleOperator<? extends R, ? super T> onLift;

    // -------------------------------------------------------------------------------------------------------------------------------
    public SingleLift(SingleSource<T> source, SingleOperator<? extends R, ? super T> onLift) {
        this.source = source;
        this.onLift = onLift;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void subscribeActual(final SingleObserver<? super R> s) {
        SingleObserver st;
        try {
            // requireNonNull throws inside the try, so a null observer takes the same error route
            // as an exception from apply.
            st = ObjectHelper.requireNonNull(onLift.apply(s), "The onLift returned a null SingleObserver");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // EmptyDisposable.error calls onSubscribe with an empty disposable and then onError,
            // giving the observer the signal order it expects.
            EmptyDisposable.error(ex, s);
            return;
        }
        source.subscribe(st);
    }
}
