package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to source first. Next is subscribed only after source completes, so an error from
 * source skips next.
 */
public final class SequentialObservable extends SingleOperatorBase {
    final CompletableSource3 source;
    final CompletableSource3 next;

    public SequentialObservable(CompletableSource3 source, CompletableSource3 next) {
        this.source = source;
        this.next = next;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        source.subscribe(new ChainedObserver(s, next));
    }

    static final class ForwardingObserver implements CompletableObserver {

        final AtomicReference<Disposable2> parent;
        final CompletableObserver downstream;

        /**
         * Shares the ChainedObserver's reference, so the disposable for next replaces the one for
         * source.
         */
        public ForwardingObserver(AtomicReference<Disposable2> parent, CompletableObserver downstream) {
            this.parent = parent;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable2 d) {
            // Replaces the stored disposable, so disposing downstream now cancels next.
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

    /**
     * The observer is also the Disposable handed downstream. Its value is whichever stage's
     * disposable is active.
     */
    static final class ChainedObserver
            extends AtomicReference<Disposable2>
            implements CompletableObserver, Disposable2 {

        /**
         * Needed because AtomicReference is Serializable.
         */
        private static final long serialVersionUID = -4101678820158072998L;

        final CompletableObserver downstream;

        final CompletableSource3 next;

        ChainedObserver(CompletableObserver actual, CompletableSource3 next) {
            this.downstream = actual;
            this.next = next;
        }

        @Override
        public void onSubscribe(Disposable2 d) {
            // Downstream receives onSubscribe only when setOnce succeeds, so it gets it at most
            // once.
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
