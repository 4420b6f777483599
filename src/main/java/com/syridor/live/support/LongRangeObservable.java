/*
 * Observable of consecutive longs that either pushes the values itself or lets a fusing downstream
 * pull them. subscribeActual creates a LongRangeDisposable covering start inclusive to start +
 * count exclusive, passes it to onSubscribe, and then calls run. If the downstream asked for
 * synchronous fusion inside onSubscribe, run does nothing and the downstream drains poll()
 * instead. Otherwise run emits each value with onNext and then calls onComplete. The disposable's
 * int value is 0 while it is active, and becomes 1 once it is disposed, cleared or used up.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.internal.observers.BasicIntQueueDisposable;

/**
 * Emits the long values from start (inclusive) to start + count (exclusive).
 */
public final class LongRangeObservable extends Observable<Long> {

    private final long start;
    private final long count;

    public LongRangeObservable(long start, long count) {
        this.start = start;
        this.count = count;
    }

    @Override
    protected void subscribeActual(Observer<? super Long> o) {
        // Example: start 5 and count 3 give an end of 8, so the values 5, 6 and 7 are emitted.
        LongRangeDisposable gw = new LongRangeDisposable(o, start, start + count);
        o.onSubscribe(gw);
        gw.run();
    }

    static final class LongRangeDisposable
            extends BasicIntQueueDisposable<Long> {

        private static final long serialVersionUID = 396518478098735504L;

        final Observer<? super Long> downstream;
        final long end;

        long index;

        boolean fastPathEnabled;

        LongRangeDisposable(Observer<? super Long> actual, long start, long end) {
            this.downstream = actual;
            this.index = start;
            this.end = end;
        }

        @Override
        public int requestFusion(int mode) {
            // 1: synchronous fusion, 0: no fusion
            if ((mode & 1) != 0) {
                fastPathEnabled = true;
                return 1;
            }
            return 0;
        }

        @Override
        public void clear() {
            index = end;
            lazySet(1);
        }

        @Override
        public void dispose() {
            set(1);
        }

        @Nullable
        @Override
        public Long poll() {
            long i = index;
            if (i != end) {
                index = i + 1;
                return i;
            }
            lazySet(1);
            return null;
        }

        @Override
        public boolean isEmpty() {
            return index == end;
        }

        void run() {
            if (fastPathEnabled) {
                return;
            }

            Observer<? super Long> d = downstream;
            long e = end;

            // Disposal is checked before each value, so a dispose from inside onNext stops the
            // loop.
            for (long i = index; i != e && get() == 0; i++) {
                d.onNext(i);
            }

            // onComplete is skipped if the range was disposed during the loop. lazySet(1) marks
            // the range finished before completion is signalled.
            if (get() == 0) {
                lazySet(1);
                d.onComplete();
            }
        }

        @Override
        public boolean isDisposed() {
            return get() != 0;
        }
    }
}
