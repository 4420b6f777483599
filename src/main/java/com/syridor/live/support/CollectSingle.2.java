package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collector;

/**
 * Collects the items of the source with a {@link Collector} and emits the result as a single value.
 *
 * @param <T> the value type
 */
public final class CollectSingle<T, A, R> extends Single<R> implements ConvertibleToObservable<R> {

    final Observable<T> source;
    final Collector<T, A, R> collector;

    public CollectSingle(Observable<T> source, Collector<T, A, R> collector) {
        this.source = source;
        this.collector = collector;
    }

    /**
     * The supplier, accumulator and finisher are fetched before subscribing. If any of them
     * throws, the observer gets the error and the source is never subscribed.
     */
    @Override
    protected void subscribeActual(@NonNull SingleObserver3<? super R> observer) {
        A container;
        BiConsumer<A, T> accumulator;
        Function<A, R> finisher;
        try {
            container = collector.supplier().get();
            accumulator = collector.accumulator();
            finisher = collector.finisher();
        } catch (Throwable e) {
            // Fatal throwables are rethrown here. Only non-fatal ones reach the observer.
            Exceptions.throwIfFatal(e);
            ErrorDispatch.error(e, observer);
            return;
        }

        source.subscribe(new CollectSubscriber<>(observer, container, accumulator, finisher));
    }

    /**
     * Returns a separate operator over the same source and collector, not a view of this Single.
     */
    @Override
    public Observable<R> toObservable() {
        return new CollectObservable<>(source, collector);
    }

    /**
     * Holds one mutable container per subscription. The done flag makes sure only one terminal
     * signal reaches downstream.
     */
    static final class CollectSubscriber<T, A, R> implements Observer3<T>, Disposable {

        final SingleObserver3<? super R> downstream;

        final BiConsumer<A, T> accumulator;

        final Function<A, R> finisher;

        A container;

        Disposable upstream;

        boolean done;

        CollectSubscriber(SingleObserver3<? super R> downstream, A container,
                          BiConsumer<A, T> accumulator,
                          Function<A, R> finisher) {
            this.downstream = downstream;
            this.container = container;
            this.accumulator = accumulator;
            this.finisher = finisher;
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
            this.upstream = DisposableHelper2.DISPOSED;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            // validate rejects a second onSubscribe. Only the first Disposable is kept and passed
            // downstream.
            if (DisposableHelper2.validate(this.upstream, d)) {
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
                // Upstream is disposed before reporting so the source stops emitting. Any later
                // onNext is dropped by the done check.
                upstream.dispose();
                onError(e);
            }
        }


        @Override
        public void onError(Throwable e) {
            if (done) {
                // An error after termination goes to the global handler rather than downstream.
                RxErrors.onError(e);
                return;
            }
            done = true;
            upstream = DisposableHelper2.DISPOSED;
            // Dropping the container releases the partial result.
            container = null;

            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            upstream = DisposableHelper2.DISPOSED;

            A a = container;
            // The container is cleared before the finisher runs, so this subscriber no longer
            // holds the partial result.
            container = null;

            R r;
            try {
                r = finisher.apply(a);
                // A null result turns into a NullPointerException and is delivered through onError
                // instead of onSuccess.
                Objects.requireNonNull(r, "The finisher returned a null value");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }

            downstream.onSuccess(r);
        }

        @Override
        public boolean isDisposed() {
            return upstream == DisposableHelper2.DISPOSED;
        }
    }
}
