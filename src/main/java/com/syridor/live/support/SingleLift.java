package com.syridor.live.support;

/**
 * Subscribes the source with the observer returned by onLift, which wraps the downstream observer.
 */
public final class SingleLift<T, R> extends DeferredSingle<R> {
    // -------------------------------------------------------------------------------------------------------------------------------
    final SingleSource<T> source;
    final ObservableOperator<? extends R, ? super T> onLift;

    // -------------------------------------------------------------------------------------------------------------------------------
    public SingleLift(SingleSource<T> source, ObservableOperator<? extends R, ? super T> onLift) {
        this.source = source;
        this.onLift = onLift;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void subscribeActual(final SingleObserver2<? super R> s) {
        SingleObserver2 st;
        try {
            // A throwing or null-returning onLift is reported to s as an error, and the source is
            // then never subscribed.
            st = ObjectHelper.checkNotNull(onLift.apply(s), "The onLift returned a null SingleObserver");
        } catch (Throwable ex) {
            ErrorLogger.log(ex);
            EmptyDisposable.error(ex, s);
            return;
        }
        source.subscribe(st);
    }
}
