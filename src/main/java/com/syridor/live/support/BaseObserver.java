package com.syridor.live.support;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Base of the app's request subscribers. It is a Disposable, so a running request can be
 * registered with DisposableManager and cancelled.
 *
 * <p>Unlike a plain RxJava subscriber, a BaseObserver accepts a null item: when the server answers
 * code 200 with no data, RxSchedulers' unwrapping transformers hand null to onNext of a BaseObserver
 * that subscribes to them directly.
 */
public abstract class BaseObserver<T> extends DisposableSubscriber<T> {
}
