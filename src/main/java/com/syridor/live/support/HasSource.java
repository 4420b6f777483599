package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.NonNull;
import org.reactivestreams.Publisher;

/**
 * Interface indicating the implementor has an accessible {@link Publisher} wrapped inside.
 *
 * @param <T> the value type of the {@link Publisher} returned.
 */
public interface HasSource<T> {

    /**
     * Returns the wrapped {@link Publisher}.
     *
     * @return the wrapped source of items.
     */
    @NonNull
    Publisher<T> source();

}
