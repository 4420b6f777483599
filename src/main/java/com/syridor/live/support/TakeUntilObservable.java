/*
 * Delays subscribing to a Single until a companion Observable emits its first item or completes,
 * then relays the Single's result to the subscriber. An error from the companion fails the result
 * instead, and the Single is then never subscribed. A single observer object acts as the
 * companion's observer and as the downstream's disposable, holding whichever upstream is currently
 * active.
 */
package com.syridor.live.support;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.ResumeSingleObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class TakeUntilObservable<T, U> extends Single<T> {

    final SingleSource<T> source;

    final ObservableSource<U> other;

    public TakeUntilObservable(SingleSource<T> source, ObservableSource<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> child) {
        TakeUntilMainObserver<T, U> parent = new TakeUntilMainObserver<T, U>(child, source);

        // Only the companion is subscribed here; the source is subscribed later, from onComplete.
        other.subscribe(parent);
    }

    static final class TakeUntilMainObserver<T, U>
            extends AtomicReference<Disposable>
            implements Observer<U>, Disposable {

        private static final long serialVersionUID = -8565274649390031272L;
        final SingleObserver<? super T> downstream;

        final SingleSource<T> source;

        /**
         * Set by the first terminal event from the companion so that the source is subscribed at
         * most once.
         */
        boolean done;

        TakeUntilMainObserver(SingleObserver<? super T> downstream, SingleSource<T> source) {
            this.downstream = downstream;
            this.source = source;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first disposable; the downstream gets this object, so
            // disposing it reaches whatever upstream the reference holds.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(U t) {
            get().dispose();
            // The companion has just been disposed, so after its first item this path starts the
            // source; done keeps a later completion from starting it again.
            onComplete();
        }

        @Override
        public void onError(Throwable t) {
            // Errors arriving after the companion has finished go to the global RxJavaPlugins
            // handler rather than to the downstream.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;

            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            // ResumeSingleObserver puts the source's disposable into this reference in place of
            // the companion's, so a downstream dispose then cancels the source, and it forwards
            // the source's result.
            source.subscribe(new ResumeSingleObserver<T>(this, downstream));
        }

        @Override
        public void dispose() {
            // Disposes whichever upstream the reference currently holds: the companion before the
            // source starts, the source afterwards.
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
