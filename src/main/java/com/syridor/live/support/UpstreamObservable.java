/*
 * Holds one upstream ObservableSource for operator subclasses and returns it from source(), as
 * HasUpstreamObservableSource requires. The source is stored exactly as passed, and source() is
 * final, so no subclass can report an upstream other than this field.
 */
package com.syridor.live.support;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.internal.fuseable.HasUpstreamObservableSource;

/**
 * Base of the RxJava 2 Observable operators in this package that read one upstream source. RxJava 2
 * has the same base, AbstractObservableWithUpstream, but keeps it package-private.
 */
abstract class UpstreamObservable<T, U> extends Observable<U> implements HasUpstreamObservableSource<T> {

    protected final ObservableSource<T> source;

    UpstreamObservable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public final ObservableSource<T> source() {
        return source;
    }
}
