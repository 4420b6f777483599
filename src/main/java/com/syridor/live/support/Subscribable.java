package com.syridor.live.support;

import androidx.annotation.NonNull;

/**
 * Offers two ways to subscribe: a single-value path via ViewLinker and a stream path via
 * StreamObserver.
 */
public interface Subscribable<T> {
    void subscribeSingle(@NonNull ViewLinker<T> observer);

    void subscribeObservable(@NonNull StreamObserver<T> observer);
}
