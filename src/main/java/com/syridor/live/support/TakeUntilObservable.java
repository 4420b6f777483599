package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;

public final class TakeUntilObservable<T, U> extends DeferredSingle<T> {

    final ValueSource<T> source;

    final EventSource<U> other;

    public TakeUntilObservable(ValueSource<T> source, EventSource<U> other) {
        this.source = source;
        this.other = other;
    }

    /**
     * Only other is subscribed here. source is subscribed once other emits or completes, so it
     * stays deferred until then.
     */
    @Override
    protected void subscribeActual(ValueObserver<? super T> child) {
        TakeUntilMainObserver<T, U> parent = new TakeUntilMainObserver<T, U>(child, source);

        other.subscribe(parent);
    }

    static final class TakeUntilMainObserver<T, U>
            extends AtomicReference<DisposableHandle>
            implements EventObserver<U>, DisposableHandle {

        private static final long serialVersionUID = -8565274649390031272L;
        final ValueObserver<? super T> downstream;

        final ValueSource<T> source;

        boolean done;

        TakeUntilMainObserver(ValueObserver<? super T> downstream, ValueSource<T> source) {
            this.downstream = downstream;
            this.source = source;
        }

        @Override
        public void onSubscribe(DisposableHandle d) {
            if (DisposableChecks.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        /**
         * The first item from other disposes that subscription and then proceeds as a completion.
         * Later items find done set.
         */
        @Override
        public void onNext(U t) {
            get().dispose();
            onComplete();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                ErrorHooks.onError(t);
                return;
            }
            done = true;

            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            // done is already set, so a late signal from other cannot subscribe source twice.
            source.subscribe(new ResumeObserver<T>(this, downstream));
        }

        @Override
        public void dispose() {
            DisposableChecks.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableChecks.isDisposed(get());
        }
    }
}
