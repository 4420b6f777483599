/*
 * Emits each element of an Iterable to one Observer and then completes, with any exception from
 * the iterator delivered through onError. subscribeActual gets the iterator and checks for a first
 * element before anything else, so an empty iterable completes at once and no IterableDisposable
 * is created. Otherwise an IterableDisposable is passed to onSubscribe, where the downstream may
 * ask for synchronous fusion. If it does, the downstream pulls items through poll; if not, drain
 * pushes them. Fatal errors are rethrown instead of being sent downstream.
 */
package com.syridor.live.support;

import io.reactivex.annotations.Nullable;

import java.util.Iterator;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.BasicQueueDisposable;

/**
 * Iterable类型转换成Observable类型
 */
public final class FromIterableObservable<T> extends Observable<T> {

    /**
     * Read again on each subscription, so each subscriber gets its own iterator.
     */
    final Iterable<? extends T> iterable;

    public FromIterableObservable(Iterable<? extends T> iterable) {
        this.iterable = iterable;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Iterator<? extends T> iterator;
        try {
            iterator = iterable.iterator();
        } catch (final Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptyDisposable.error(e, observer);
            return;
        }
        boolean hasNext;
        try {
            hasNext = iterator.hasNext();
        } catch (final Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptyDisposable.error(e, observer);
            return;
        }
        if (!hasNext) {
            EmptyDisposable.complete(observer);
            return;
        }

        IterableDisposable<T> disposable = new IterableDisposable<>(observer, iterator);

        // This must run before drain, because the downstream's requestFusion call during
        // onSubscribe sets fused, and fused decides between push and pull mode.
        observer.onSubscribe(disposable);
        //如果是synchronous fusion那么不启动
        if (!disposable.fused) {
            disposable.drain();
        }
    }


    static final class IterableDisposable<T> extends BasicQueueDisposable<T> {

        final Observer<? super T> downstream;
        final Iterator<? extends T> iterator;

        /**
         * Set by requestFusion; once it is true, values flow only through poll and drain is never
         * started.
         */
        boolean fused;

        volatile boolean disposed;
        /**
         * Tells poll that the first element needs no hasNext check, because subscribeActual has
         * already confirmed that it exists.
         */
        boolean firstPollDone;
        /**
         * Set by clear, or when poll finds the iterator exhausted; isEmpty reports it.
         */
        boolean finished;

        IterableDisposable(Observer<? super T> downstream, Iterator<? extends T> iterator) {
            this.downstream = downstream;
            this.iterator = iterator;
        }

        @Override
        public int requestFusion(int mode) {
            // 只支持同步融合(1)，否则返回0表示不融合
            if ((mode & 1) != 0) {
                // Any mode that has the synchronous bit is answered with 1; for example, mode 3
                // (sync plus async) is fused synchronously.
                fused = true;
                return 1;
            }
            return 0;
        }

        @Override
        public void clear() {
            finished = true;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        /**
         * Push loop that emits the current element and then checks hasNext. Disposal is checked
         * after each onNext, so an observer that cancels gets nothing more, and onComplete is
         * skipped if it is disposed at the end.
         */
        void drain() {
            while (!isDisposed()) {
                T next;
                try {
                    // A null element ends the stream with a NullPointerException through onError.
                    next = ObjectHelper.requireNonNull(iterator.next(), "The iterator returned a null value");
                } catch (final Throwable e) {
                    Exceptions.throwIfFatal(e);
                    downstream.onError(e);
                    return;
                }
                downstream.onNext(next);
                if (isDisposed()) {
                    return;
                }

                boolean hasNext;
                for (; ; ) {
                    try {
                        hasNext = iterator.hasNext();
                    } catch (final Throwable e) {
                        Exceptions.throwIfFatal(e);
                        downstream.onError(e);
                        return;
                    }
                    break;
                }
                if (!hasNext) {
                    if (!isDisposed()) {
                        downstream.onComplete();
                    }
                    return;
                }
            }
        }

        @Override
        public boolean isEmpty() {
            return finished;
        }

        @Override
        @Nullable
        public T poll() {
            if (finished) {
                return null;
            }
            // Example with [a, b]: the first poll returns a without calling hasNext, the second
            // returns b after hasNext is true, and the third sees hasNext false, sets finished and
            // returns null.
            if (!firstPollDone) {
                firstPollDone = true;
            } else {
                if (!iterator.hasNext()) {
                    finished = true;
                    return null;
                }
            }
            return ObjectHelper.requireNonNull(iterator.next(), "The iterator returned a null value");
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
