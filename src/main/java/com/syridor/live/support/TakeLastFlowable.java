/*
 * Keeps only the last count items of an ObservableSource and replays them in arrival order when
 * the source completes. The subscriber is itself an ArrayDeque used as a sliding window. Errors
 * are forwarded at once, and buffered items are discarded.
 */
package com.syridor.live.support;

import java.util.ArrayDeque;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

public final class TakeLastFlowable<T> extends AbstractObservableWithUpstream<T, T> {
    final int count;

    public TakeLastFlowable(ObservableSource<T> source, int count) {
        super(source);
        this.count = count;
    }

    @Override
    public void subscribeActual(Observer<? super T> subscriber) {
        source.subscribe(new TakeLastSubscriber<>(subscriber, count));
    }

    static final class TakeLastSubscriber<T> extends ArrayDeque<T> implements Observer<T>, Disposable {
        /**
         * Needed because ArrayDeque is Serializable.
         */
        private static final long serialVersionUID = 7240042530241604978L;
        final Observer<? super T> downstream;
        final int bufferSize;
        /**
         * Volatile so a dispose from another thread stops the replay loop in onComplete.
         */
        volatile boolean cancelled;
        Disposable upstream;

        TakeLastSubscriber(Observer<? super T> downstream, int bufferSize) {
            this.downstream = downstream;
            this.bufferSize = bufferSize;
        }

        @Override
        public void dispose() {
            if (!cancelled) {
                cancelled = true;
                upstream.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            // When the window is full the oldest item is dropped. With count 2 and items 1, 2, 3,
            // the deque ends as [2, 3], and completion emits 2 then 3.
            if (bufferSize == size()) {
                poll();
            }
            offer(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            final Observer<? super T> a = downstream;
            for (; ; ) {
                // Checked before every item so disposal stops the replay partway.
                if (cancelled) return;
                T v = poll();
                // poll returns null only on an empty deque, which marks the end of the replay.
                if (v == null) {
                    if (!cancelled) {
                        a.onComplete();
                    }
                    break;
                }
                a.onNext(v);
            }
        }
    }
}
