package com.syridor.live.support;

import io.reactivex.annotations.Nullable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.BasicFuseableObserver;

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
    public void subscribeActual(Observer<? super U> t) {
        source.subscribe(new MapSubscriber<T, U>(t, mapper));
    }

    static final class MapSubscriber<T, U> extends BasicFuseableObserver<T, U> {
        final Function<? super T, ? extends U> mapper;

        MapSubscriber(Observer<? super U> downstream, Function<? super T, ? extends U> mapper) {
            super(downstream);
            this.mapper = mapper;
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // In fusion mode values are pulled through poll, so onNext only signals with null.
            if (sourceMode != 0) {
                downstream.onNext(null);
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
            downstream.onNext(v);
        }

        @Nullable
        @Override
        public U poll() throws Exception {
            T t = qd.poll();
            // Null from the queue means no item is available and is passed through without calling
            // mapper.
            return t != null ? ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
        }
    }
}
