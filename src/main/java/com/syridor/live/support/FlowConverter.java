package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Flowable;

/**
 * Turns a FlowSource of T into a value of any type R.
 */
@FunctionalInterface
public interface FlowConverter<T, R> {
    /**
     * Applies a function to the upstream source and returns a result value.
     *
     * @param upstream the upstream source instance
     * @return the value returned by the function
     */
    @NonNull R convert(@NonNull Flowable<T> upstream);

}
