/*
 * Wraps a Maybe source so that side-effect callbacks run around each signal: on subscription,
 * success, error, completion, disposal and after any terminal event. subscribeActual subscribes
 * the source with a SingleDoOnObserver, which calls the parent's callback first and then forwards
 * the signal downstream. A throwing callback turns the signal into an error. Once a terminal event
 * or disposal has marked the upstream as DISPOSED, later signals are dropped, and late errors go
 * to RxJavaPlugins.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class SingleDoOnCallbacks<T> extends AbstractSourceOperator<T, T> {
    final Consumer<? super Disposable> onSubscribe;
    final Consumer<? super T> onSuccess;
    final Consumer<? super Throwable> onError;
    final Action onComplete;
    final Action onAfterTerminate;
    final Action onDispose;

    public SingleDoOnCallbacks(MaybeSource<T> source,
                               Consumer<? super Disposable> onSubscribe,
                               Consumer<? super T> onSuccess,
                               Consumer<? super Throwable> onError,
                               Action onComplete,
                               Action onAfterTerminate,
                               Action onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onAfterTerminate = onAfterTerminate;
        this.onDispose = onDispose;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new SingleDoOnObserver<T>(observer, this));

    }

    static final class SingleDoOnObserver<T> implements MaybeObserver<T>, Disposable {
        final MaybeObserver<? super T> downstream;
        final SingleDoOnCallbacks<T> parent;
        Disposable upstream;

        SingleDoOnObserver(MaybeObserver<? super T> actual, SingleDoOnCallbacks<T> parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second subscription by disposing it and reporting the protocol
            // violation, so the callbacks run only for the first Disposable.
            if (DisposableHelper.validate(upstream, d)) {
                try {
                    parent.onSubscribe.accept(d);
                } catch (Throwable ex) {
                    // If the subscribe callback throws, the source is disposed, and
                    // EmptyDisposable.error still gives the downstream an onSubscribe before the
                    // onError.
                    Exceptions.throwIfFatal(ex);
                    d.dispose();
                    upstream = DisposableHelper.DISPOSED;
                    EmptyDisposable.error(ex, downstream);
                    return;
                }

                upstream = d;
                // Downstream receives this wrapper rather than d, so its dispose goes through
                // dispose() and runs the onDispose callback.
                downstream.onSubscribe(this);
            }
        }

        void signalError(Throwable ex) {
            try {
                parent.onError.accept(ex);
            } catch (Throwable e2) {
                Exceptions.throwIfFatal(e2);
                // The original error and the onError callback's own failure are both kept in one
                // CompositeException.
                ex = new CompositeException(ex, e2);
            }

            // Marked terminated before forwarding, so anything the source signals afterwards is
            // ignored; onAfterTerminate runs only after downstream has seen the error.
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(ex);

            runAfterTerminate();
        }

        @Override
        public void onError(Throwable e) {
            // A Maybe delivers at most one terminal event, so a late error goes to the global
            // handler instead of downstream.
            if (upstream == DisposableHelper.DISPOSED) {
                RxJavaPlugins.onError(e);
                return;
            }
            signalError(e);
        }

        @Override
        public void onSuccess(T value) {
            if (upstream == DisposableHelper.DISPOSED) {
                return;
            }
            try {
                parent.onSuccess.accept(value);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // A failing onSuccess callback replaces the value with its exception, which then
                // also passes through the onError callback.
                signalError(ex);
                return;
            }

            upstream = DisposableHelper.DISPOSED;

            downstream.onSuccess(value);

            runAfterTerminate();
        }

        @Override
        public void onComplete() {
            if (upstream == DisposableHelper.DISPOSED) {
                return;
            }
            try {
                parent.onComplete.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                signalError(ex);
                return;
            }

            upstream = DisposableHelper.DISPOSED;

            downstream.onComplete();


            runAfterTerminate();
        }

        @Override
        public boolean isDisposed() {
            // Valid only after onSubscribe has set upstream; after termination it reports true.
            return upstream.isDisposed();
        }

        @Override
        public void dispose() {
            try {
                // Failures in onDispose go to the global handler and do not stop the upstream from
                // being disposed.
                parent.onDispose.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }

            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        void runAfterTerminate() {
            try {
                // Downstream has already terminated, so a failure here can only be reported
                // globally.
                parent.onAfterTerminate.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

    }

}
