/*
 * Adapts a Retrofit Observable of Response objects into an Observable of bodies. subscribeActual
 * wraps each subscriber in a BodyObserver, which passes the disposable straight through and
 * forwards the body of every successful response. The first unsuccessful response becomes an
 * HttpException error and sets the terminated flag, which keeps a later onComplete or onError from
 * giving the subscriber a second terminal event.
 */
package com.syridor.live.support;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Turns a stream of Responses into their bodies: a successful Response emits its body, any other
 * fails the stream with an HttpException.
 */
final class ObservableBridge<T> extends Observable<T> {
    private final Observable<Response<T>> upstream;

    ObservableBridge(Observable<Response<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        upstream.subscribe(new BodyObserver<T>(observer));
    }

    private static final class BodyObserver<R> implements Observer<Response<R>> {
        private final Observer<? super R> observer;
        /**
         * Written and read only inside the upstream's own callbacks, which arrive one at a time,
         * so it needs no synchronisation.
         */
        private boolean terminated;

        BodyObserver(Observer<? super R> observer) {
            this.observer = observer;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            observer.onSubscribe(disposable);
        }

        @Override
        public void onNext(Response<R> response) {
            if (response.isSuccessful()) {
                observer.onNext(response.body());
            } else {
                // Set before onError is delivered, so any terminal event the upstream sends
                // afterwards is suppressed or rerouted.
                terminated = true;
                Throwable t = new HttpException(response);
                try {
                    // If the subscriber's onError itself throws, fatal errors are rethrown by
                    // throwIfFatal; any other error is combined with the HttpException and
                    // reported to RxJavaPlugins, since the stream has nobody else to tell.
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }

        @Override
        public void onComplete() {
            if (!terminated) {
                observer.onComplete();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (!terminated) {
                observer.onError(throwable);
            } else {
                // An error after the failed response has already ended the stream goes to the plugin handler.
                RxJavaPlugins.onError(throwable);
            }
        }
    }
}
