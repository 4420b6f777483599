package com.syridor.live.support;

import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Wraps an {@link ObservableSource} and exposes its latest items as an {@link Iterable} sequence.
 *
 * @param <T> the value type
 */
public final class BlockingIterable2<T> implements Iterable<T> {
    final ObservableSource<T> source;

    public BlockingIterable2(final ObservableSource<T> source) {
        this.source = source;
    }

    /**
     * Upstream is materialized, so errors and completion arrive through onNext as notifications.
     */
    @Override
    public Iterator<T> iterator() {
        BlockingSubscriber<T> sub = new BlockingSubscriber<T>();
        Observable.wrap(source).materialize().subscribe(sub);
        return sub;
    }

    static final class BlockingSubscriber<T> extends DisposableObserver<Notification<T>> implements Iterator<T> {
        final Semaphore available;

        /**
         * Holds only the latest unread notification. A newer one overwrites an unread older one.
         */
        final AtomicReference<Notification<T>> queue;

        Notification<T> item;

        BlockingSubscriber() {
            available = new Semaphore(0);
            queue = new AtomicReference<Notification<T>>();
        }

        @Override
        public void onNext(Notification<T> t) {
            boolean wasNotAvailable = queue.getAndSet(t) == null;
            // A permit is released only when the slot was empty, so at most one permit is
            // outstanding and overwriting adds none.
            if (wasNotAvailable) {
                available.release();
            }
        }

        @Override
        public boolean hasNext() {
            // Once an error is stored, every later call rethrows it.
            if (item != null && item.isOnError()) {
                throw ExceptionHelper.wrapOrThrow(item.getError());
            }

            if (item == null) {
                try {
                    // Fails fast when the current thread is marked as not allowed to block.
                    BlockingHelper.verifyNonBlocking();
                    available.acquire();
                } catch (InterruptedException ex) {
                    // An interrupt disposes upstream and keeps the error so that later calls fail
                    // too.
                    dispose();
                    item = Notification.createOnError(ex);
                    throw ExceptionHelper.wrapOrThrow(ex);
                }

                Notification<T> n = queue.getAndSet(null);
                item = n;
                if (n.isOnError()) {
                    throw ExceptionHelper.wrapOrThrow(n.getError());
                }
            }

            // A completion notification stays in item, so later calls return false without
            // blocking.
            return item.isOnNext();
        }

        @Override
        public T next() {
            if (hasNext()) {
                T v = item.getValue();
                // Clearing item makes the next hasNext wait for a new value.
                item = null;
                return v;
            }
            throw new NoSuchElementException();
        }

        @Override
        public void onError(Throwable e) {
            // Errors that reach here bypass the iterator and go to the global handler.
            RxJavaPlugins.onError(e);
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Read-only iterator.");
        }
    }
}
