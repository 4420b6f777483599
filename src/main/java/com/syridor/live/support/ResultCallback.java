/*
 * Receives an Emitter together with subscription, each result, failure and disposal events of an
 * asynchronous task.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.Emitter;

public interface ResultCallback<T> {

    void onResult(Emitter<T> emitter,T t);

    void onSubscribed(Emitter<T> emitter);

    void onFailure(Emitter<T> emitter,Throwable throwable);

    void onDispose();

}
