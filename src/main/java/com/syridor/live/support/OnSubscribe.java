/*
 * A functional interface that takes a non-null MaybeObserver to subscribe, so a lambda can
 * implement it.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.MaybeObserver;

@FunctionalInterface
public interface OnSubscribe<@NonNull T> {

    void subscribe(@NonNull MaybeObserver<? super T> t);
}
