/*
 * Turns an ObservableSource into a Completable. Nothing is subscribed until a CompletableObserver
 * arrives; then a fresh ForwardingObserver wraps it and subscribes to the source.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Adapts an ObservableSource to a CompletableObserver: values are dropped,
 * subscription, completion and errors are forwarded.
 * 
 * @param <T> the value type
 */
public final class ObservableAdapter<T> extends Completable {
    final ObservableSource<T> emitter;

    static final class ForwardingObserver<T> 
    implements Observer<T> {
        final CompletableObserver actual;
        
        ForwardingObserver(CompletableObserver actual) {
            this.actual = actual;
        }
        
        @Override
        public void onNext(T value) {
            // values are ignored
        }
        
        @Override
        public void onError(Throwable ex) {
            actual.onError(ex);
        }
        
        @Override
        public void onComplete() {
            actual.onComplete();
        }
        
        @Override
        public void onSubscribe(Disposable d) {
            // Handing over the source's own Disposable lets disposing the Completable cancel the
            // source subscription directly.
            actual.onSubscribe(d);
        }
    }

    public ObservableAdapter(ObservableSource<T> observable) {
        this.emitter = observable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // Each downstream observer gets its own wrapper and its own subscription to the source.
        emitter.subscribe(new ForwardingObserver<T>(observer));
    }

}
