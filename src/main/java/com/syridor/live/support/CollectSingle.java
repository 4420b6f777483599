/*
 * Reduces an ObservableSource to one value delivered as a Single. CollectSingle asks
 * initialSupplier for a mutable container on every subscription, hands it to a CollectSubscriber
 * that folds each item into it with the BiConsumer, and emits that same container on completion.
 * WithCollector does the same with a java.util.stream Collector: it takes the supplier,
 * accumulator and finisher at subscription and applies the finisher on completion. Both can be
 * turned back into an Observable through fuseToObservable, and both use a done flag so that
 * signals after the first terminal event are dropped, or sent to RxJavaPlugins.onError if they are
 * errors.
 */
package com.syridor.live.support;

import java.util.concurrent.Callable;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.BiConsumer;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.fuseable.FuseToObservable;
import io.reactivex.rxjava3.internal.jdk8.ObservableCollectWithCollector;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCollect;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import java.util.Objects;
import java.util.stream.Collector;

public final class CollectSingle<T, U> extends Single<U> implements FuseToObservable<U> {

    final ObservableSource<T> source;
    /**
     * Called once per subscription, so every subscriber collects into its own container.
     */
    final Callable<? extends U> initialSupplier;

    final BiConsumer<? super U, ? super T> collector;

    public CollectSingle(ObservableSource<T> source, Callable<? extends U> initialSupplier,
                         BiConsumer<? super U, ? super T> collector) {
        this.source = source;
        this.initialSupplier = initialSupplier;
        this.collector = collector;
    }

    @Override
    public Observable<U> fuseToObservable() {
        // Returns the Observable form of the same collection for operators that fuse through
        // FuseToObservable; the method reference adapts the Callable to the supplier parameter
        // that ObservableCollect takes.
        return RxJavaPlugins.onAssembly(new ObservableCollect<>(source, initialSupplier::call, collector));
    }

    @Override
    protected void subscribeActual(SingleObserver<? super U> s) {
        U u;
        try {
            // A null container would break every later accept call, so it is rejected here. Like a
            // supplier exception, it is reported through EmptyDisposable.error, which gives the
            // observer an empty disposable and then onError without subscribing to the source.
            u = Objects.requireNonNull(initialSupplier.call(), "The initialSupplier returned a null value");
        } catch (Throwable e) {
            EmptyDisposable.error(e, s);
            return;
        }

        // The source is subscribed only after a container exists, and the subscriber keeps that
        // container for the whole run.
        source.subscribe(new CollectSubscriber<>(s, u, collector));
    }

    static final class CollectSubscriber<T, U> implements Observer<T>, Disposable {

        final SingleObserver<? super U> downstream;

        final BiConsumer<? super U, ? super T> collector;

        /**
         * The container that every accept call mutates and that is emitted as the success value;
         * it is never replaced.
         */
        final U value;

        /**
         * Set in onSubscribe; dispose and isDisposed assume it has already been set.
         */
        Disposable upstream;

        /**
         * Set by the first terminal event, including an error thrown by the collector, so later
         * items and terminal events are ignored.
         */
        boolean done;

        CollectSubscriber(SingleObserver<? super U> actual, U value,
                          BiConsumer<? super U, ? super T> collector) {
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
            // Example: with a supplier of new ArrayList and a collector of List::add, items 1, 2
            // and 3 produce the list [1, 2, 3], which is emitted here.
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // A second error cannot go downstream after a terminal event, so it goes to the
                // global handler instead of being lost.
                RxJavaPlugins.onError(e);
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
                // The upstream is disposed before the error is reported so the source stops
                // producing; onError then sets done, which drops any items still arriving.
                upstream.dispose();
                onError(e);
            }
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second subscription by disposing the new one, so upstream is
            // assigned only once.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                // Downstream gets this object as its disposable, so disposing the Single disposes
                // the source subscription.
                downstream.onSubscribe(this);
            }
        }
    }

    /**
     * Collects the items of the source with a {@link Collector} and emits the result as a single value.
     *
     * @param <T> the value type
     */
    public static final class WithCollector<T, A, R> extends Single<R> implements FuseToObservable<R> {

        final Observable<T> source;
        final Collector<T, A, R> collector;

        public WithCollector(Observable<T> source, Collector<T, A, R> collector) {
            this.source = source;
            this.collector = collector;
        }

        @Override
        protected void subscribeActual(@NonNull SingleObserver<? super R> observer) {
            A container;
            java.util.function.BiConsumer<A, T> accumulator;
            java.util.function.Function<A, R> finisher;
            try {
                // All three Collector parts are taken before subscribing, so a failing supplier or
                // accessor errors the observer without touching the source.
                container = collector.supplier().get();
                accumulator = collector.accumulator();
                finisher = collector.finisher();
            } catch (Throwable e) {
                // Fatal errors are rethrown here instead of being delivered to the observer.
                Exceptions.throwIfFatal(e);
                EmptyDisposable.error(e, observer);
                return;
            }

            source.subscribe(new CollectorSubscriber<>(observer, container, accumulator, finisher));
        }

        @Override
        public Observable<R> fuseToObservable() {
            // Returns the Observable form built from the same source and Collector.
            return new ObservableCollectWithCollector<>(source, collector);
        }

        static final class CollectorSubscriber<T, A, R> implements Observer<T>, Disposable {

            final SingleObserver<? super R> downstream;

            final java.util.function.BiConsumer<A, T> accumulator;

            final java.util.function.Function<A, R> finisher;

            /**
             * Mutated while collecting and cleared on either terminal event, so the collected data
             * is not held once the result or error has been produced.
             */
            A container;

            Disposable upstream;

            boolean done;

            CollectorSubscriber(SingleObserver<? super R> downstream, A container,
                              java.util.function.BiConsumer<A, T> accumulator,
                              java.util.function.Function<A, R> finisher) {
                this.downstream = downstream;
                this.container = container;
                this.accumulator = accumulator;
                this.finisher = finisher;
            }

            @Override
            public void dispose() {
                this.upstream.dispose();
                // Storing DISPOSED makes isDisposed report true, because isDisposed only compares
                // the field against this marker.
                this.upstream = DisposableHelper.DISPOSED;
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (DisposableHelper.validate(this.upstream, d)) {
                    this.upstream = d;

                    downstream.onSubscribe(this);
                }
            }

            @Override
            public void onNext(T value) {
                if (done) {
                    return;
                }
                try {
                    accumulator.accept(container, value);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    upstream.dispose();
                    onError(e);
                }
            }


            @Override
            public void onError(Throwable e) {
                if (done) {
                    RxJavaPlugins.onError(e);
                    return;
                }
                done = true;
                // Replacing the upstream with DISPOSED on termination makes isDisposed true and
                // drops the upstream reference; the container is dropped as well.
                upstream = DisposableHelper.DISPOSED;
                container = null;

                downstream.onError(e);
            }

            @Override
            public void onComplete() {
                if (done) {
                    return;
                }
                done = true;
                upstream = DisposableHelper.DISPOSED;

                // The container is moved into a local and the field is cleared before the finisher
                // runs. Example: with Collectors.counting(), three items leave the count at 3 and
                // the finisher returns 3L.
                A a = container;
                container = null;

                R r;
                try {
                    r = finisher.apply(a);
                    // A null is not a valid Single value, so a null result becomes an error
                    // instead of a success.
                    Objects.requireNonNull(r, "The finisher returned a null value");
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // done is already set, so a failing finisher produces a single terminal
                    // signal, onError.
                    downstream.onError(ex);
                    return;
                }

                downstream.onSuccess(r);
            }

            @Override
            public boolean isDisposed() {
                return upstream == DisposableHelper.DISPOSED;
            }
        }
    }
}
