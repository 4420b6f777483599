/*
 * Subscribing passes the downstream observer to the onLift operator, and the observer it returns
 * is subscribed to the source, so the operator sits between source and consumer. If the operator
 * throws or returns null, the error goes to the downstream observer through an empty disposable,
 * the source is never subscribed, and fatal errors are rethrown.
 */
package com.syridor.live.support;

import java.util.Objects;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOperator;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

public final class SingleLift2<T, R> extends Single<R> {

    final SingleSource<T> source;

    final SingleOperator<? extends R, ? super T> onLift;

    public SingleLift2(SingleSource<T> source, SingleOperator<? extends R, ? super T> onLift) {
        this.source = source;
        this.onLift = onLift;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super R> observer) {
        SingleObserver<? super T> o;

        try {
            o = (SingleObserver<? super T>)Objects.requireNonNull(onLift.apply(observer), "The onLift returned a null SingleObserver");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }

        source.subscribe(o);
    }
}
