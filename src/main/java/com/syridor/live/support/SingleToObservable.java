/*
 * Adapts a single-value source to a Reactive Streams subscriber. The success value goes to the
 * deferred scalar subscription, which emits it and completes once the subscriber has requested.
 * Errors pass straight through.
 */
package com.syridor.live.support;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.DeferredScalarSubscription;
import org.reactivestreams.Subscriber;

/**
 * Turns a success value into a single-element stream.
 *
 * @param <T> the value type
 */

public final class SingleToObservable<T> extends ApiCall<T> {

    final SingleSource<? extends T> source;

    public SingleToObservable(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new ToObservableObserver<T>(s));
    }

    static final class ToObservableObserver<T> extends DeferredScalarSubscription<T> implements SingleObserver<T> {
        private static final long serialVersionUID = 187782011903685568L;

        Disposable upstream;

        ToObservableObserver(Subscriber<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void onSuccess(T value) {
            complete(value);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // The subscriber gets this object as its subscription, so its request and cancel
                // calls reach the deferred scalar logic and the upstream.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void cancel() {
            // Cancelling stops delivery of a pending value and also disposes the single source.
            super.cancel();
            upstream.dispose();
        }
    }
}
