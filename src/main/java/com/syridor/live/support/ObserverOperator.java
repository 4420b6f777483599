package com.syridor.live.support;

import io.reactivex.annotations.NonNull;
import io.reactivex.SingleObserver;

/**
 * Wraps a downstream observer in one that accepts upstream values, letting an operator change what
 * passes between them.
 */
public interface ObserverOperator<Downstream, Upstream> {
    /**
     * Applies a function to the child observer and returns a new parent observer.
     *
     * @param observer the child observer instance
     * @return the parent observer instance
     * @throws Exception on failure
     */
    @NonNull SingleObserver<? super Upstream> apply(@NonNull SingleObserver<? super Downstream> observer) throws Exception;

}
