/*
 * Narrows RxJava's SimpleQueue by marking poll as allowed to return null.
 */
package com.syridor.live.support;

import io.reactivex.annotations.Nullable;
import io.reactivex.internal.fuseable.SimpleQueue;

public interface NullableQueue<T> extends SimpleQueue<T> {

    @Nullable
    @Override
    T poll();

}
