/*
 * Turns an Observable.OnSubscribe into a Single that succeeds only when the source emits exactly
 * one value and then completes. call wraps the child in a SingleValueSubscriber, links the two for
 * unsubscription and starts the source. The subscriber moves from state 0 (empty) to 1 on the
 * first onNext, then to 2 on completion (success) or on a second value (error).
 */
package com.syridor.live.support;

import java.util.NoSuchElementException;
import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

public final class SingleValueOnSubscribe<T> implements Single.OnSubscribe<T> {
    final Observable.OnSubscribe<T> source;

    public SingleValueOnSubscribe(Observable.OnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void call(SingleSubscriber<? super T> child) {
        SingleValueSubscriber<T> parent = new SingleValueSubscriber<T>(child);
        // Added before the source starts, so unsubscribing the Single reaches the upstream even
        // during synchronous emission.
        child.add(parent);
        source.call(parent);
    }

    static final class SingleValueSubscriber<T> extends Subscriber<T> {
        final SingleSubscriber<? super T> downstream;
        static final int STATE_EMPTY = 0;
        static final int STATE_HAS_VALUE = 1;
        static final int STATE_DONE = 2;
        int state;
        T value;

        SingleValueSubscriber(SingleSubscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onCompleted() {
            int state = this.state;
            // Completing with no value fails with NoSuchElementException; completion in state 2 is
            // ignored.
            if (state == 0) {
                downstream.onError(new NoSuchElementException());
            } else
            if (state == 1) {
                this.state = 2;
                T value = this.value;
                this.value = null;
                downstream.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors after the terminal state go to the global hook instead of the child.
            if (state == 2) {
                RxJavaHooks.onError(e);
            } else {
                value = null;
                downstream.onError(e);
            }
        }

        @Override
        public void onNext(T value) {
            int s = state;
            // Values arriving in state 2 are dropped.
            if (s == 0) {
                this.value = value;
                state = 1;
            } else
            if (s == 1) {
                state = 2;
                downstream.onError(new IndexOutOfBoundsException("The upstream produced more than one value"));
            }
        }
    }
}
