package com.syridor.live.support;

import java.util.concurrent.Callable;

/**
 * Folds every item of source into one container from initialSupplier and emits that container when
 * source completes.
 */
public final class CollectSingle<T, U> extends DeferredSingle<U> implements FusedToObservable<U> {

    final ObservableSource2<T> source;
    final Callable<? extends U> initialSupplier;

    final BiCollector<? super U, ? super T> collector;

    public CollectSingle(ObservableSource2<T> source, Callable<? extends U> initialSupplier,
                         BiCollector<? super U, ? super T> collector) {
        this.source = source;
        this.initialSupplier = initialSupplier;
        this.collector = collector;
    }

    @Override
    public Observable<U> fuseToObservable() {
        return Plugins.onAssembly(new CollectObservable<>(source, initialSupplier, collector));
    }

    @Override
    protected void subscribeActual(SingleObserver2<? super U> s) {
        U u;
        // Each subscriber gets a fresh container, so subscriptions never share state. A throwing
        // or null supplier fails the observer without subscribing to source.
        try {
            u = ObjectHelper.requireNonNull(initialSupplier.call(), "The initialSupplier returned a null value");
        } catch (Throwable e) {
            EmptyDisposable.error(e, s);
            return;
        }

        source.subscribe(new CollectSubscriber<>(s, u, collector));
    }

    static final class CollectSubscriber<T, U> implements Observer2<T>, Disposable2 {

        final SingleObserver2<? super U> downstream;

        final BiCollector<? super U, ? super T> collector;

        /**
         * The collector mutates value in place, and the same reference is emitted on completion.
         */
        final U value;

        Disposable2 upstream;

        /**
         * After a terminal event or a collector failure, done drops any further events.
         */
        boolean done;

        CollectSubscriber(SingleObserver2<? super U> actual, U value,
                          BiCollector<? super U, ? super T> collector) {
            this.downstream = actual;
            this.collector = collector;
            this.value = value;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // A second error can no longer reach downstream, so it goes to the global handler.
                Plugins.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            try {
                collector.accept(this.value, value);
            } catch (Throwable e) {
                // Source is cancelled before the error is reported so no more items arrive.
                // onError then sets done.
                upstream.dispose();
                onError(e);
            }
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable2 d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);
            }
        }
    }

}
