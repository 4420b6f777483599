/*
 * Completable that runs a Runnable on every subscription and then completes, or errors with
 * whatever the Runnable throws.
 */
package com.syridor.live.support;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class RunnableCompletable extends Completable {
    final Runnable runnable;

    public RunnableCompletable(Runnable run) {
        this.runnable = run;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        Disposable d = Disposables.empty();
        // The observer gets the disposable before the run, so disposing it in onSubscribe skips
        // the Runnable.
        s.onSubscribe(d);
        if (d.isDisposed()) {
            return;
        }

        try {
            runnable.run();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // After disposal the observer no longer takes signals, so the error goes to
            // RxJavaPlugins.onError.
            if (!d.isDisposed()) {
                s.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
            return;
        }
        if (!d.isDisposed()) {
            s.onComplete();
        }
    }
}
