package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;

/**
 * A Subscriber bridging to a consumer callback.
 *
 * @param <T> the value type
 */
public final class ForEachWhileSubscriber<T> extends AtomicReference<Subscription> implements FlowableSubscriber<T>, Disposable {
    /**
     * The predicate to call with values.
     */
    final Predicate<? super T> predicate;
    /**
     * The action to call when the sequence completes.
     */
    final Action onCompleteAction;

    private static final long serialVersionUID = -4403180040475402120L;
    /**
     * The consumer to call with Throwables thrown from the upstream or the predicate.
     */
    final Consumer<? super Throwable> onErrorConsumer;

    /**
     * Indicates the upstream called onError or onComplete already.
     */
    boolean done;

    /**
     * Constructs the subscriber by setting the callbacks.
     *
     * @param onNext       the callback for onNext values
     * @param onError      the callback for the error completion of the sequence
     * @param onAction the callback for the normal completion of the sequence
     */
    public ForEachWhileSubscriber(Predicate<? super T> onNext,
                                  Consumer<? super Throwable> onError, Action onAction) {
        this.predicate = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onAction;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Requests Long.MAX_VALUE, so the upstream is not limited by backpressure.
        SubscriptionHelper.setOnce(this, s, Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        // done blocks values after the sequence was ended by the predicate, an error or
        // completion.
        if (done) {
            return;
        }
        boolean b;
        try {
            b = predicate.test(t);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // Cancels upstream before reporting, so no further values arrive once the predicate
            // has thrown.
            dispose();
            onError(e);
            return;
        }
        // A false result stops the sequence: upstream is cancelled and completion is reported as
        // if it ended normally.
        if (!b) {
            dispose();
            onComplete();
        }
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            // A second error cannot reach the consumer, so it goes to the global handler instead
            // of being lost.
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        try {
            onErrorConsumer.accept(t);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // A failing consumer is reported together with the original error.
            RxJavaPlugins.onError(new CompositeException(t, ex));
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        try {
            onCompleteAction.run();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public boolean isDisposed() {
        // Disposed means the stored subscription was replaced by the CANCELLED marker.
        return get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void dispose() {
        SubscriptionHelper.cancel(this);
    }
}
