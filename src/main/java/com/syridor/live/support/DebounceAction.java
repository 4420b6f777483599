/*
 * Timer task for one debounced value: when it runs, it emits the value only if its index is still
 * the latest, so superseded timers do nothing.
 */
package com.syridor.live.support;

import rx.functions.Action0;

class DebounceAction implements Action0 {
    final DebounceSubscriber subscriber;
    final int index;

    DebounceAction(DebounceSubscriber subscriber, int index) {
        this.subscriber = subscriber;
        this.index = index;
    }

    @Override
    public void call() {
        this.subscriber.state.emitIfCurrent(this.index, this.subscriber.serialized, this.subscriber.self);
    }
}
