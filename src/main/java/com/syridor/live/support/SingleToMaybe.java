/*
 * Turns a Publisher into a Single that emits the last item sent before completion. If nothing was
 * sent, it emits the default value, and if the default is null as well, it signals
 * NoSuchElementException. Each subscriber gets its own Observer2, which requests every item at
 * once, keeps only the latest one and passes errors straight through. Disposing cancels the
 * upstream subscription.
 */
package com.syridor.live.support;

import java.util.NoSuchElementException;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public final class SingleToMaybe<T> extends Single<T> {
    final Publisher<T> source;

    final T defaultValue;

    public SingleToMaybe(Publisher<T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        // A new Observer2 per subscriber keeps the stored value separate for each subscription.
        source.subscribe(new Observer2<>(observer, defaultValue));
    }

    static final class Observer2<T> implements FlowableSubscriber<T>, Disposable {
        final SingleObserver<? super T> downstream;

        final T defaultValue;

        Subscription upstream;
        T value;

        Observer2(SingleObserver<? super T> downstream, T defaultValue) {
            this.downstream = downstream;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate refuses a second subscription when upstream is already set, so only the
            // first one is used.
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
                // Long.MAX_VALUE asks for an unbounded number of items, because every item must be
                // seen to find the last one.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void dispose() {
            // Setting CANCELLED afterwards is what makes isDisposed report true.
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onComplete() {
            upstream = SubscriptionHelper.CANCELLED;
            T v = value;
            // For example, items 1, 2 and 3 followed by completion emit 3. An empty source with
            // default 0 emits 0, and with a null default it signals NoSuchElementException.
            if (v != null) {
                value = null;
                downstream.onSuccess(v);
            } else {
                v = defaultValue;
                if (v != null) {
                    downstream.onSuccess(v);
                } else {
                    downstream.onError(new NoSuchElementException());
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            upstream = SubscriptionHelper.CANCELLED;
            value = null;
            downstream.onError(t);
        }

        @Override
        public void onNext(T t) {
            // Each item overwrites the previous one, so only the last item survives until
            // completion.
            value = t;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }
    }
}
