/*
 * Declares one factory method returning a non-null RxJava Flowable of T.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.NonNull;

public interface AdSourceProvider<T> {

    @NonNull
    io.reactivex.rxjava3.core.Flowable<T> createSource();
}
