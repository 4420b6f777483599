/*
 * Callback contract that gets an emitter on subscribe, each successful source value, errors and
 * completion.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.Emitter;

public interface SubscriberCallback<T> {

    void onSubscribe(Emitter<T> emitter);

    void onComplete();

    void onSuccess(Emitter<T> emitter, T source);

    void onError(Emitter<T> emitter, Throwable error);
}
