/*
 * Adapts a source to downstream backpressure by keeping only the newest undelivered item. The
 * subscriber asks upstream for everything and stores each value in a single slot that overwrites
 * the previous one. A drain loop, serialised by the AtomicInteger counter the subscriber extends,
 * hands out slot values while downstream requests allow and then signals the terminal event.
 */
package com.syridor.live.support;

import io.reactivex.internal.util.BackpressureHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class LatestBackpressureFlowable<T> extends UpstreamFlowable<T, T> {
    public LatestBackpressureFlowable(ApiCall<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new LatestSubscriber<T>(s));
    }

    static final class LatestSubscriber<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = 163080509307634843L;

        final Subscriber<? super T> downstream;

        final AtomicLong requested;

        /**
         * Single-item buffer: with no request outstanding, if A, B and C arrive, a later
         * request(1) receives only C.
         */
        final AtomicReference<T> latest;

        Subscription upstream;

        volatile boolean cancelled;

        volatile boolean done;
        Throwable error;

        LatestSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
            this.requested = new AtomicLong();
            this.latest = new AtomicReference<T>();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                // upstream is set before downstream.onSubscribe, so a request or cancel made
                // inside that call already finds it. Upstream is then never throttled; dropping
                // happens in the slot.
                upstream = s;

                downstream.onSubscribe(this);

                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void cancel() {
            if (!cancelled) {
                cancelled = true;
                upstream.cancel();

                // Winning the counter here lets cancel clear the slot while no drain is running.
                // The counter is never decremented afterwards, so later drain calls return at
                // once. If a drain is running, its checkTerminated sees cancelled and clears the
                // slot.
                if (getAndIncrement() == 0) {
                    latest.lazySet(null);
                }
            }
        }

        /**
         * After cancel, stops and clears the slot. When done, a stored error is sent at once and
         * drops any pending item, while completion waits until the slot is empty.
         */
        boolean checkTerminated(boolean d, boolean empty, Subscriber<?> a, AtomicReference<T> q) {
            if (cancelled) {
                q.lazySet(null);
                return true;
            }

            if (d) {
                Throwable e = error;

                if (e != null) {
                    q.lazySet(null);
                    a.onError(e);
                    return true;
                } else
                if (empty) {
                    a.onComplete();
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onComplete() {
            done = true;
            drain();
        }

        @Override
        public void onError(Throwable t) {
            error = t;
            done = true;
            drain();
        }

        @Override
        public void onNext(T t) {
            latest.lazySet(t);
            drain();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(requested, n);
                drain();
            }
        }

        void drain() {
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            final Subscriber<? super T> a = downstream;
            final AtomicLong r = requested;
            final AtomicReference<T> q = latest;

            do {
                long e = 0;

                while (e != r.get()) {
                    // done is read before taking the slot, so once done is seen true no value can
                    // still arrive behind it.
                    boolean d = done;
                    T v = q.getAndSet(null);
                    boolean empty = v == null;

                    if (checkTerminated(d, empty, a, q)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    a.onNext(v);

                    e++;
                }

                // The inner loop never checks termination once requests are used up, so this check
                // still delivers an error or completion when no more items may be sent.
                if (e == r.get()) {
                    boolean d = done;
                    boolean empty = q.get() == null;

                    if (checkTerminated(d, empty, a, q)) {
                        return;
                    }
                }

                if (e != 0) {
                    BackpressureHelper.produced(r, e);
                }

                // Subtracts the passes already handled; a drain call that arrived in the meantime
                // leaves the count nonzero and forces another pass.
                missed = addAndGet(-missed);
            } while (missed != 0);
        }
    }
}
