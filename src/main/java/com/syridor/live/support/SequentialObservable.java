/*
 * Runs one Completable after another. Subscribing subscribes the first source, and only when it
 * completes is the second subscribed, with its completion or error going straight downstream. An
 * error from the first source ends the chain without subscribing the second. ChainedObserver is
 * itself the Disposable handed downstream and holds whichever upstream is active, so disposing it
 * cancels the running stage.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

public final class SequentialObservable extends Completable {
    final CompletableSource source;
    final CompletableSource next;

    public SequentialObservable(CompletableSource source, CompletableSource next) {
        this.source = source;
        this.next = next;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        source.subscribe(new ChainedObserver(s, next));
    }

    static final class ForwardingObserver implements CompletableObserver {

        /**
         * This is the ChainedObserver's own reference. set replaces the finished first stage's
         * disposable with the second stage's, so downstream disposal reaches it.
         */
        final AtomicReference<Disposable> parent;
        final CompletableObserver downstream;

        public ForwardingObserver(AtomicReference<Disposable> parent, CompletableObserver downstream) {
            this.parent = parent;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(parent, d);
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

    static final class ChainedObserver
            extends AtomicReference<Disposable>
            implements CompletableObserver, Disposable {

        private static final long serialVersionUID = -4101678820158072998L;

        final CompletableObserver downstream;

        final CompletableSource next;

        ChainedObserver(CompletableObserver actual, CompletableSource next) {
            this.downstream = actual;
            this.next = next;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce refuses a second upstream, so downstream gets onSubscribe once, even though
            // the second stage later replaces the reference.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            // The second stage reports through ForwardingObserver, which never calls
            // downstream.onSubscribe again.
            next.subscribe(new ForwardingObserver(this, downstream));
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
