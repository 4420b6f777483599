package com.syridor.live.support;

import java.util.Objects;

public final class SingleLift2<T, R> extends Single<R> {

    final ObservableSource<T> source;

    final Operator<? extends R, ? super T> onLift;

    public SingleLift2(ObservableSource<T> source, Operator<? extends R, ? super T> onLift) {
        this.source = source;
        this.onLift = onLift;
    }

    /**
     * onLift wraps the downstream observer into one that accepts upstream values. A throw or a
     * null result reaches the observer as an error after fatal errors are rethrown, and the source
     * is then never subscribed.
     */
    @Override
    protected void subscribeActual(SingleObserver3<? super R> observer) {
        SingleObserver3<? super T> o;

        try {
            o = (SingleObserver3<? super T>)Objects.requireNonNull(onLift.apply(observer), "The onLift returned a null SingleObserver");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            ErrorDispatch.error(ex, observer);
            return;
        }

        source.subscribe(o);
    }
}
