/*
 * Adapts an Observable of Retrofit Responses into one of Results, so network errors reach
 * subscribers as values. subscribeActual wraps each subscriber in a ResultObserver, which forwards
 * the subscription and completion unchanged and turns the upstream error into a final Result.
 */
package com.syridor.live.support;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

/**
 * Turns a stream of Responses into Results: each Response becomes Result.response, and an error
 * becomes one Result.error followed by completion, so the stream never fails.
 */
final class FlowableBridge<T> extends Observable<Result<T>> {
    private final Observable<Response<T>> upstream;

    FlowableBridge(Observable<Response<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    protected void subscribeActual(Observer<? super Result<T>> observer) {
        // Each subscription to this Observable subscribes once to the upstream.
        upstream.subscribe(new ResultObserver<T>(observer));
    }

    private static final class ResultObserver<R> implements Observer<Response<R>> {
        private final Observer<? super Result<R>> observer;

        ResultObserver(Observer<? super Result<R>> observer) {
            this.observer = observer;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            observer.onSubscribe(disposable);
        }

        @Override
        public void onNext(Response<R> response) {
            // Every Response becomes a value, including unsuccessful HTTP statuses.
            observer.onNext(Result.response(response));
        }

        @Override
        public void onError(Throwable throwable) {
            try {
                // Upstream errors become one Result.error value followed by onComplete, so
                // subscribers never see onError from the network.
                observer.onNext(Result.<R>error(throwable));
            } catch (Throwable t) {
                try {
                    // Only reached when the subscriber's own onNext threw; that exception is
                    // delivered as onError instead of completion.
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    // When onError throws too, fatal errors are rethrown and the rest go to the
                    // global RxJava handler as one CompositeException.
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
                return;
            }
            // Skipped if the error path above ran, so a stream never receives both onError and
            // onComplete.
            observer.onComplete();
        }

        @Override
        public void onComplete() {
            observer.onComplete();
        }
    }
}
