package com.syridor.live.support;

import io.reactivex.annotations.Nullable;

public interface NullableQueue<T> extends BasicQueue<T> {

    /**
     * Implementations may return null from poll.
     */
    @Nullable
    @Override
    T poll();

}
