package com.syridor.live.support;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.internal.util.BlockingHelper;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * An {@link Iterable} which can be used to read the latest value of a reactive source or wait for the
 * next update.
 * Consuming the {@link #iterator()} may block until the next item is available. If the reactive
 * source terminates with an error, {@link Iterator#hasNext()} and {@link Iterator#next()} methods
 * rethrow it.
 *
 * @param <T> the element type
 */
public final class BlockingIterable<T> implements Iterable<T> {

    final ObservableSource<T> source;

    /**
     * Constructs a implementation enabling blocking iteration of the upstream
     * 构造一个实现，允许对上游进行阻塞
     * @param source the source to wrap
     */
    public BlockingIterable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public Iterator<T> iterator() {
        // Every iterator() call subscribes its own BlockingIterator to the materialized source.
        // Errors arrive as Result items through onNext.
        BlockingIterator<T> it = new BlockingIterator<>();
        Observable.wrap(source).materialize().subscribe(it);
        return it;
    }

    static final class BlockingIterator<T>
    extends DisposableObserver<Notification<T>> implements Iterator<T> {

        final Semaphore ready;

        final AtomicReference<Notification<T>> latest;

        Notification<T> current;

        BlockingIterator() {
            this.ready = new Semaphore(0);
            this.latest = new AtomicReference<>();
        }

        @Override
        public void onNext(Notification<T> t) {
            // Only the latest item is kept, and unread items are overwritten. A permit is released
            // only when the slot goes from empty to full, so there is at most one permit per
            // stored item.
            if (latest.getAndSet(t) == null) {
                ready.release();
            }
        }

        @Override
        public void onError(Throwable e) {
            RxJavaPlugins.onError(e);
        }

        @Override
        public void onComplete() {
            // ignored, unable to signal
        }

        @Override
        public boolean hasNext() {
            // A stored error result is rethrown on every hasNext call, so the iterator stays
            // failed.
            Notification<T> n = current;
            if (n != null) {
                if (n.isOnError()) {
                    throw ExceptionHelper.wrapOrThrow(n.getError());
                }
            }

            if (current == null) {
                try {
                    // This fails fast on threads where RxJava disallows blocking, instead of
                    // waiting on the semaphore.
                    BlockingHelper.verifyNonBlocking();
                    ready.acquire();

                    n = latest.getAndSet(null);
                    current = n;

                    if (n.isOnError()) {
                        throw ExceptionHelper.wrapOrThrow(n.getError());
                    }
                } catch (InterruptedException ex) {
                    // Interruption cancels the upstream and stores the error, so later calls
                    // rethrow it.
                    dispose();
                    this.current = Notification.createOnError(ex);
                    throw ExceptionHelper.wrapOrThrow(ex);
                }
            }
            return n.isOnNext();
        }

        @Override
        public T next() {
            if (hasNext()) {
                T v = current.getValue();
                // Clearing current makes the next hasNext wait for a fresh item.
                current = null;
                return v;
            }
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Read-only iterator.");
        }
    }
}
