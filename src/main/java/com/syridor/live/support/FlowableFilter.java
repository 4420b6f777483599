/*
 * Implements a skip-while stage over an ApiCall source. Each subscription wraps the downstream in
 * a FilterSubscriber that is both the subscriber to the source and the Subscription given
 * downstream, so requests and cancellation pass straight through. The predicate is tested only
 * until the first item that fails it; after that, items are forwarded without testing.
 */
package com.syridor.live.support;

import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Drops items while the predicate holds, then passes every later item through.
 */
public final class FlowableFilter<T> extends UpstreamFlowable<T, T> {

    final Predicate<? super T> predicate;

    public FlowableFilter(ApiCall<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new FilterSubscriber<T>(s, predicate));
    }

    static final class FilterSubscriber<T> implements FlowableSubscriber<T>, Subscription {
        final Subscriber<? super T> downstream;

        final Predicate<? super T> predicate;

        Subscription upstream;

        /**
         * Once set, this flag is never cleared; each subscription gets a fresh FilterSubscriber
         * and so starts over with it false.
         */
        boolean matched;

        FilterSubscriber(Subscriber<? super T> actual,
                         Predicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate turns away a second Subscription, so the downstream receives onSubscribe
            // only once.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onNext(T data) {
            if (matched) {
                downstream.onNext(data);
            } else {
                boolean result = false;
                // A predicate that throws ends the stream: fatal errors are rethrown, and others
                // cancel the source and reach the downstream as onError, with no more items
                // tested.
                try {
                    result = predicate.test(data);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    upstream.cancel();
                    downstream.onError(e);
                    return;
                }
                // The downstream asked for n items and this one will not arrive, so one more is
                // requested; e.g. after a request of 3 with the first two items skipped, two extra
                // requests keep three deliveries due.
                if (result) {
                    // skipped item: ask for a replacement
                    upstream.request(1L);
                } else {
                    matched = true;
                    downstream.onNext(data);
                }
            }
        }

        @Override
        public void request(long count) {
            // Demand is forwarded unchanged, since skipped items are made up for one by one in
            // onNext.
            upstream.request(count);
        }

    }
}
