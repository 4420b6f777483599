/*
 * Single that holds back its subscription to the source until another Publisher emits its first
 * item or completes; an error from that publisher goes straight to the observer instead. On that
 * first signal the signal observer switches to the source through a ResumeSingleObserver that
 * reuses its own disposable slot.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.ResumeSingleObserver;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

/**
 * Subscribes to the source once the other {@link Publisher} emits an item or completes.
 */
public final class ResumeOnSignalFlowable<T, U> extends Single<T> {

    final SingleSource<T> source;

    final Publisher<U> other;


    /**
     * Holds the source's current Disposable as its own AtomicReference value, so disposing it
     * after the switch also disposes the source subscription.
     */
    static final class SignalObserver<T, U> extends AtomicReference<Disposable> implements FlowableSubscriber<U>, Disposable {

        private static final long serialVersionUID = -8565274649390031272L;

        final SingleObserver<? super T> downstream;

        final SingleSource<T> source;


        boolean done;

        SignalObserver(SingleObserver<? super T> actual, SingleSource<T> source) {
            this.downstream = actual;
            this.source = source;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Rejects a second subscription. The observer gets this object as its handle before
            // any signal can reach it.
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;

                downstream.onSubscribe(SignalObserver.this);

                // Requests without bound, although only the first item matters.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(U u) {
            // The first item cancels the publisher and is then handled exactly like completion.
            upstream.cancel();

            onComplete();
        }

        @Override
        public void onError(Throwable e) {
            // Errors that arrive after the switch go to the global error handler.
            if (done) {
                RxJavaPlugins.onError(e);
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
            // The done flag stops a completion after the first item from subscribing to the source
            // a second time.
            done = true;

            source.subscribe(new ResumeSingleObserver<T>(SignalObserver.this, downstream));
        }

        @Override
        public void dispose() {
            upstream.cancel();
            DisposableHelper.dispose(SignalObserver.this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        Subscription upstream;
    }

    public ResumeOnSignalFlowable(SingleSource<T> source, Publisher<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        other.subscribe(new SignalObserver<T, U>(observer, source));
    }

}
