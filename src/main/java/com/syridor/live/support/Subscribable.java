/*
 * Declares two ways to subscribe to one source: with a SingleObserver or with an Observer.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.SingleObserver;

public interface Subscribable<T> {
    void subscribeSingle(@NonNull SingleObserver<T> observer);

    void subscribeObservable(@NonNull Observer<T> observer);
}
