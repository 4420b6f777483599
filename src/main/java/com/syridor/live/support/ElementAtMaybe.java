package com.syridor.live.support;

import java.util.NoSuchElementException;

/**
 * Emits the element at the zero-based index, then disposes upstream. If upstream completes first,
 * it emits defaultValue, or NoSuchElementException when defaultValue is null. With index 2, the
 * third onNext succeeds.
 */
public final class ElementAtMaybe<T> extends Single<T>
        implements ObservableConverter<T> {

    final RxSource<T> source;
    final long index;
    final T defaultValue;

    public ElementAtMaybe(RxSource<T> source, long index, T defaultValue) {
        this.source = source;
        this.index = index;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(SingleObserver3<? super T> observer) {
        source.subscribe(new ElementAtObserver<>(observer, index, defaultValue));
    }

    @Override
    public FlowablePublisher<T> toFlowable() {
        return RxErrors.wrap(new ElementAtFlowable<>(source, index, defaultValue, true));
    }

    static final class ElementAtObserver<T> implements Observer3<T>, Disposable {
        final SingleObserver3<? super T> downstream;
        final long index;
        final T defaultValue;

        Disposable upstream;

        long count;

        boolean done;

        ElementAtObserver(SingleObserver3<? super T> actual, long index, T defaultValue) {
            this.downstream = actual;
            this.index = index;
            this.defaultValue = defaultValue;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper2.setOnce(upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // After the result, later items are ignored even if upstream still delivers them.
            if (done) {
                return;
            }

            // count is compared before it grows, so index 0 matches the first item.
            long c = count;
            if (c == index) {
                done = true;
                upstream.dispose();
                downstream.onSuccess(t);
                return;
            }
            count = c + 1;
        }

        @Override
        public void onError(Throwable e) {
            // An error after the result can no longer reach downstream, so it goes to
            // RxErrors.reportError.
            if (done) {
                RxErrors.reportError(e);
                return;
            }
            done = true;

            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            T v = defaultValue;
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onError(new NoSuchElementException());
            }
        }
    }
}
