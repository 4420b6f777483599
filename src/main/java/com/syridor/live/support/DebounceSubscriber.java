package com.syridor.live.support;

/**
 * Source-side subscriber of the debounce operator: it stores each item and restarts the timer.
 */
class DebounceSubscriber extends RxSubscriber<Object> {
    final OperatorDebounceTime outer;

    final SerialRxSubscription composite;
    final Scheduler.Worker worker;
    final SerializedRxSubscriber serialized;
    final OperatorDebounceTime.DebounceState state;
    final RxSubscriber<?> self;

    DebounceSubscriber(OperatorDebounceTime operatorDebounceWithTime, RxSubscriber subscriber, SerialRxSubscription composite, Scheduler.Worker worker, SerializedRxSubscriber serialized) {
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
        // Requests everything. Debounce drops superseded items instead of applying backpressure.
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
        // Invalidating after the error keeps a pending timer from emitting afterwards.
        state.invalidate();
    }

    @Override
    public void onNext(Object t) {
        int index = state.setValueAndIndex(t);

        // Setting the new timer in composite cancels the previous item's timer.
        composite.set(worker.schedule(new DebounceAction(this, index), this.outer.timeout, this.outer.unit));
    }
}
