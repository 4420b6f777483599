/*
 * RxJava operator that emits a value only after the timeout passes with no newer value. call wires
 * a scheduler worker, a serial subscription holding the pending timer, and a serialized view of
 * the child into a DebounceSubscriber. That subscriber records each value in DebounceState and
 * schedules a DebounceAction for it. DebounceState, guarded by its own lock, numbers the values so
 * a timer emits only while its number is current, and it coordinates completion with an in-flight
 * timed emission through the emitting and done flags.
 */
package com.syridor.live.support;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.observers.SerializedSubscriber;
import rx.subscriptions.SerialSubscription;

public final class OperatorDebounceTime<T> implements Observable.Operator<T, T> {
    final long timeout;
    final TimeUnit unit;
    final Scheduler scheduler;

    public OperatorDebounceTime(long timeout, TimeUnit unit, Scheduler scheduler) {
        this.timeout = timeout;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        final Scheduler.Worker worker = scheduler.createWorker();

        // Timed emissions and terminal events can run on different threads, so the child receives
        // them through a serialized wrapper.
        SerializedSubscriber<T> serialized = new SerializedSubscriber<T>(child);

        SerialSubscription composite = new SerialSubscription();
        // Adding the worker and the timer holder to the child's subscriptions means unsubscribing
        // the child cancels the pending timer and releases the worker.
        serialized.add(worker);
        serialized.add(composite);

        return new DebounceSubscriber(this, child, composite, worker,
                serialized);
    }

    static final class DebounceState<T> {

        /**
         * Incremented by setValueAndIndex and invalidate. Indexes are only compared for equality,
         * so wrapping past Integer.MAX_VALUE still leaves the latest index distinct from recent
         * ones.
         */
        int index;

        T value;
        boolean hasValue;

        /**
         * True while a value is being delivered; emit only sets done when it sees this and leaves
         * completion to the in-flight emitIfCurrent.
         */
        boolean emitting;

        boolean done;


        public void emit(Subscriber<T> onNextAndComplete,
                         Subscriber<?> onError) {
            // output value here
            T localValue;
            boolean localHasValue;
            synchronized (this) {
                // A timed emission is in progress, so completion is deferred: emitIfCurrent checks
                // done after its onNext and completes the child.
                if (emitting) {
                    done = true;
                    return;
                }
                localValue = value;
                localHasValue = hasValue;
                value = null; // allow gc
                hasValue = false;
                emitting = true;
            }


            // The pending value is delivered before completion, so the last value inside the
            // timeout is not lost.
            if (localHasValue) {// may have been consumed by fast producer
                try {
                    onNextAndComplete.onNext(localValue);
                } catch (Throwable e) {
                    // On failure the error goes to the onError subscriber and completion is
                    // skipped.
                    Exceptions.throwOrReport(e, onError, localValue);
                    return;
                }
            }
            onNextAndComplete.onCompleted();
        }

        public synchronized void invalidate() {
            // Bumping the index makes every already scheduled action fail its index check.
            index++;
            value = null;
            hasValue = false;
        }

        public void emitIfCurrent(int expectedIndex,
                                  Subscriber<T> onNext, Subscriber<?> onError) {
            T localValue;
            synchronized (this) {
                // Example: values A and B arrive as index 1 and 2; the timer for 1 fires, sees
                // index 2 and returns; the timer for 2 emits B.
                if (emitting || !hasValue || expectedIndex != index) {
                    return;
                }
                localValue = value;
                value = null; // allow gc
                hasValue = false;
                emitting = true;
            }
            try {
                onNext.onNext(localValue);
            } catch (Throwable e) {
                Exceptions.throwOrReport(e, onError, localValue);
                return;
            }
            // determine if done
            synchronized (this) {
                // If emit ran during the delivery it only set done, so completion happens here
                // instead.
                if (!done) {
                    emitting = false;
                    return;
                }
            }
            onNext.onCompleted();

        }

        public synchronized int setValueAndIndex(T value) {
            this.value = value;
            hasValue = true;
            return ++index;
        }

    }
}
