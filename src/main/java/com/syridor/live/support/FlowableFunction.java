/*
 * Declares a converter that turns a whole RxJava Flowable into one non-null result.
 */
package com.syridor.live.support;

import io.reactivex.annotations.NonNull;
import io.reactivex.Flowable;

public interface FlowableFunction<T, R> {

    @NonNull
    R apply(@NonNull Flowable<T> flowable);
}
