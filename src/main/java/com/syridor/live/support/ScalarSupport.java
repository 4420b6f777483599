/*
 * Each method checks whether the source is a Callable or Supplier, reads its single value at once,
 * and either subscribes the observer straight to the mapped inner source or finishes the observer
 * itself. A true return means the observer has been dealt with and the normal operator must not be
 * subscribed as well; false means nothing was touched. A null value counts as an empty source and
 * completes the observer.
 */
package com.syridor.live.support;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Short cuts for operators whose upstream is a constant (RxJava's ScalarXMapZHelper, which both
 * RxJava 2 and 3 keep package-private): when the source holds a value known at assembly time, the
 * mapped source is subscribed straight away instead of going through the whole operator.
 */
final class ScalarSupport {

    private ScalarSupport() {
    }

    /**
     * RxJava 2: a constant source of T mapped to a CompletableSource. Returns false when the source
     * is not a constant.
     */
    @SuppressWarnings("unchecked")
    static <T> boolean tryCall(Object source,
                               io.reactivex.functions.Function<? super T, ? extends io.reactivex.CompletableSource> mapper,
                               io.reactivex.CompletableObserver observer) {
        if (!(source instanceof Callable)) {
            return false;
        }
        io.reactivex.CompletableSource cs = null;
        try {
            T item = ((Callable<T>) source).call();
            // A null item means the constant source is empty, so the mapper is not called and cs
            // stays null, which completes the observer below.
            if (item != null) {
                cs = Objects.requireNonNull(mapper.apply(item), "The mapper returned a null CompletableSource");
            }
        } catch (Throwable ex) {
            // Fatal errors are rethrown; any other failure from call or the mapper goes to the
            // observer as onError, and true is still returned because the observer is now
            // finished.
            io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
            io.reactivex.internal.disposables.EmptyDisposable.error(ex, observer);
            return true;
        }
        if (cs == null) {
            io.reactivex.internal.disposables.EmptyDisposable.complete(observer);
        } else {
            cs.subscribe(observer);
        }
        return true;
    }

    /**
     * RxJava 3: a constant source of T mapped to a maybe-source of R (see {@link OnSubscribe}).
     * Returns false when the source is not a constant.
     */
    @SuppressWarnings("unchecked")
    static <T, R> boolean tryScalarSource(Object source,
                                          io.reactivex.rxjava3.functions.Function<? super T, ? extends OnSubscribe<? extends R>> mapper,
                                          io.reactivex.rxjava3.core.Observer<? super R> observer) {
        if (!(source instanceof io.reactivex.rxjava3.functions.Supplier)) {
            return false;
        }
        OnSubscribe<? extends R> ms = null;
        try {
            T item = ((io.reactivex.rxjava3.functions.Supplier<T>) source).get();
            if (item != null) {
                // As in tryCall, a null item skips the mapper and leaves ms null, so the observer
                // only completes.
                ms = Objects.requireNonNull(mapper.apply(item), "The mapper returned a null MaybeSource");
            }
        } catch (Throwable ex) {
            io.reactivex.rxjava3.exceptions.Exceptions.throwIfFatal(ex);
            io.reactivex.rxjava3.internal.disposables.EmptyDisposable.error(ex, observer);
            return true;
        }
        if (ms == null) {
            io.reactivex.rxjava3.internal.disposables.EmptyDisposable.complete(observer);
        } else {
            // MaybeToObservable.create wraps the Observer so that the maybe source's success
            // arrives as onNext followed by onComplete.
            ms.subscribe(io.reactivex.rxjava3.internal.operators.maybe.MaybeToObservable.create(observer));
        }
        return true;
    }
}
