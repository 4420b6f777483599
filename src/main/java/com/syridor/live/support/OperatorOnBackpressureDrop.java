/*
 * An RxJava 1 operator that forwards items only while downstream has unfilled requests and hands
 * any others to an optional onDrop callback. call installs a Producer on the child that adds every
 * request into a shared counter. The returned subscriber asks upstream for everything, spends one
 * unit of that counter per item delivered and keeps terminal events to one.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicLong;
import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.internal.operators.BackpressureUtils;
import rx.plugins.RxJavaHooks;

/**
 * Operator that drops (and ignores) items that would exceed the downstream request count.
 */
public class OperatorOnBackpressureDrop<T> implements Observable.Operator<T, T> {

    /**
     * Holder to ensure safe initialization.
     */
    static final class InstanceHolder {
        static final OperatorOnBackpressureDrop<Object> INSTANCE = new OperatorOnBackpressureDrop<Object>();
    }

    /**
     * Returns a singleton instance of this {@code OperatorOnBackpressureDrop}.
     *
     * @param <T> value type
     * @return a singleton instance of {@code OperatorOnBackpressureDrop}
     */
    @SuppressWarnings("unchecked")
    public static <T> OperatorOnBackpressureDrop<T> instance() {
        return (OperatorOnBackpressureDrop<T>) InstanceHolder.INSTANCE;
    }

    final Action1<? super T> onDrop;

    /**
     * Use {@link #instance()}.
     */
    OperatorOnBackpressureDrop() {
        this(null);
    }

    public OperatorOnBackpressureDrop(Action1<? super T> onDrop) {
        this.onDrop = onDrop;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        final AtomicLong requested = new AtomicLong();
        child.setProducer(new Producer() {

            @Override
            public void request(long n) {
                // getAndAddRequest adds the new demand and caps the total at Long.MAX_VALUE.
                BackpressureUtils.getAndAddRequest(requested, n);
            }

        });
        // Passing the child shares its subscription list, so unsubscribing the child also stops
        // upstream.
        return new Subscriber<T>(child) {

            boolean done;

            @Override
            public void onStart() {
                // Upstream must never be throttled, because surplus items are dropped here rather
                // than buffered.
                request(Long.MAX_VALUE);
            }

            @Override
            public void onCompleted() {
                // The done flag lets only the first terminal event through; later items are
                // ignored.
                if (!done) {
                    done = true;
                    child.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!done) {
                    done = true;
                    child.onError(e);
                } else {
                    RxJavaHooks.onError(e);
                }
            }

            @Override
            public void onNext(T t) {
                if (done) {
                    return;
                }
                // With 2 requested, two items pass and bring the counter to 0, and the third is
                // dropped.
                if (requested.get() > 0) {
                    child.onNext(t);
                    // do not account for downstream having
                    // requested Long.MAX_VALUE
                    requested.decrementAndGet();
                } else {
                    @SuppressWarnings("unchecked")
                    Action1<? super T> _onDrop = onDrop;
                    if (_onDrop != null) {
                        try {
                            _onDrop.call(t);
                        } catch (Throwable e) {
                            // Fatal errors are rethrown; any other callback failure is sent to
                            // this subscriber's onError with the dropped item attached.
                            Exceptions.throwOrReport(e, this, t);
                        }
                    }
                }
            }

        };
    }
}
