/*
 * Single that mirrors its source unless another Publisher signals first. An item or completion
 * from that publisher ends the observer with a CancellationException, and an error from it is
 * passed through. Both paths race to move the main observer's reference to DISPOSED, and only the
 * winner signals, so the observer gets at most one terminal event.
 */
package com.syridor.live.support;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public final class SingleTakeUntil<T, U> extends Single<T> {

    final SingleSource<T> source;

    final Publisher<U> other;

    public SingleTakeUntil(SingleSource<T> source, Publisher<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        MainObserver<T> parent = new MainObserver<T>(observer);
        // The observer gets its disposable before either subscription starts, so an early signal
        // from the other publisher can already end it.
        observer.onSubscribe(parent);

        other.subscribe(parent.otherObserver);

        // If the other publisher has already ended things, the reference is DISPOSED and the
        // source's disposable is disposed as soon as it arrives.
        source.subscribe(parent);
    }

    static final class OtherObserver extends AtomicReference<Subscription> implements FlowableSubscriber<Object> {

        private static final long serialVersionUID = 5170026210238877381L;

        final MainObserver<?> parent;

        OtherObserver(MainObserver<?> parent) {
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Accepts only one subscription and requests without bound.
            SubscriptionHelper.setOnce(this, s, Long.MAX_VALUE);
        }

        public void cancel() {
            SubscriptionHelper.cancel(this);
        }

        @Override
        public void onNext(Object t) {
            // Only the first item counts: cancel returns true just once, when it moves the
            // reference to CANCELLED.
            if (SubscriptionHelper.cancel(this)) {
                parent.signalError(new CancellationException());
            }
        }

        @Override
        public void onError(Throwable t) {
            parent.signalError(t);
        }

        @Override
        public void onComplete() {
            if (get() != SubscriptionHelper.CANCELLED) {
                // Marks itself cancelled before signalling. A completion after onNext or after
                // cancel finds CANCELLED and does nothing.
                lazySet(SubscriptionHelper.CANCELLED);
                parent.signalError(new CancellationException());
            }
        }
    }

    /**
     * Its AtomicReference holds the source's Disposable. It becomes DISPOSED once a terminal
     * signal is delivered or the observer disposes.
     */
    static final class MainObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {


        private static final long serialVersionUID = -622603812305745221L;

        final SingleObserver<? super T> downstream;

        final OtherObserver otherObserver;

        MainObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
            this.otherObserver = new OtherObserver(this);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            otherObserver.cancel();
        }

        void signalError(Throwable ex) {
            if (get() != DisposableHelper.DISPOSED) {
                // getAndSet settles the race with onSuccess and onError atomically, and the
                // loser's error goes to the global handler. The source is disposed here because
                // this path starts from the other publisher.
                Disposable current = getAndSet(DisposableHelper.DISPOSED);
                if (current != DisposableHelper.DISPOSED) {
                    if (current != null) {
                        current.dispose();
                    }
                    downstream.onError(ex);
                    return;
                }
            }
            RxJavaPlugins.onError(ex);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // If already disposed, set disposes the incoming source disposable at once.
            DisposableHelper.set(this, d);
        }

        @Override
        public void onSuccess(T value) {
            // The other publisher is no longer needed once the source has a result.
            otherObserver.cancel();

            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            otherObserver.cancel();

            if (get() != DisposableHelper.DISPOSED) {
                Disposable current = getAndSet(DisposableHelper.DISPOSED);
                if (current != DisposableHelper.DISPOSED) {
                    downstream.onError(e);
                    return;
                }
            }
            RxJavaPlugins.onError(e);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
