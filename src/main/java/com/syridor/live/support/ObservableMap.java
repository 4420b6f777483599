package com.syridor.live.support;

import io.reactivex.annotations.Nullable;

/**
 * Operator that applies mapper to each upstream item before passing it downstream.
 */
public final class ObservableMap<T, U> extends UpstreamObservable<T, U> {
    final Function<? super T, ? extends U> mapper;

    public ObservableMap(ObservableSource<T> source, Function<? super T, ? extends U> f) {
        super(source);
        this.mapper = f;
    }

    @Override
    public void subscribeActual(Observer2<? super U> t) {
        source.subscribe(new MapSubscriber<T, U>(t, mapper));
    }

    static final class MapSubscriber<T, U> extends FusionObserver<T, U> {
        final Function<? super T, ? extends U> mapper;

        MapSubscriber(Observer2<? super U> actual, Function<? super T, ? extends U> mapper) {
            super(actual);
            this.mapper = mapper;
        }

        @Override
        public int requestFusion(int mode) {
            return sourceFusion(mode);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // In fusion mode values are pulled through poll, so onNext only signals with null.
            if (fusionMode != 0) {
                actual.onNext(null);
                return;
            }

            U v;

            try {
                // A mapper exception or a null result ends the stream through fail, and later
                // items are ignored because done is set.
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                fail(ex);
                return;
            }
            actual.onNext(v);
        }

        @Nullable
        @Override
        public U poll() throws Exception {
            T t = queue.poll();
            // Null from the queue means no item is available and is passed through without calling
            // mapper.
            return t != null ? ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
        }
    }
}
