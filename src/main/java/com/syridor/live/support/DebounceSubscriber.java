/*
 * Upstream subscriber for the debounce operator. Each value replaces the pending one and restarts
 * the timer, completion flushes the pending value at once, and an error passes through immediately
 * and discards the pending value.
 */
package com.syridor.live.support;

import rx.Scheduler;
import rx.Subscriber;
import rx.observers.SerializedSubscriber;
import rx.subscriptions.SerialSubscription;

class DebounceSubscriber extends Subscriber<Object> {
    final OperatorDebounceTime outer;

    final SerialSubscription composite;
    final Scheduler.Worker worker;
    final SerializedSubscriber serialized;
    final OperatorDebounceTime.DebounceState state;
    final Subscriber<?> self;

    DebounceSubscriber(OperatorDebounceTime operatorDebounceWithTime, Subscriber subscriber, SerialSubscription composite, Scheduler.Worker worker, SerializedSubscriber serialized) {
        // Shares the child's subscription list, so unsubscribing the child also unsubscribes this
        // subscriber.
        super(subscriber);
        this.state = new OperatorDebounceTime.DebounceState();
        this.self = this;
        this.outer = operatorDebounceWithTime;
        this.composite = composite;
        this.worker = worker;
        this.serialized = serialized;
    }

    @Override
    public void onStart() {
        // Requests without limit; values are dropped by the debouncing, not held back by
        // backpressure.
        request(Long.MAX_VALUE);
    }

    @Override
    public void onCompleted() {
        // terminal events performed immediately
        state.emit(serialized, self);
    }

    @Override
    public void onError(Throwable e) {
        // terminal events performed immediately
        serialized.onError(e);
        unsubscribe();
        // invalidate bumps the index, so a timer that is already scheduled finds no match and
        // emits nothing.
        state.invalidate();
    }

    @Override
    public void onNext(Object t) {
        int index = state.setValueAndIndex(t);

        // Setting the serial subscription unsubscribes the previously scheduled action, leaving
        // only the newest timer.
        composite.set(worker.schedule(new DebounceAction(this, index), this.outer.timeout, this.outer.unit));
    }
}
