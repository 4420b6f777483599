package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Maybe;

/**
 * Composes an upstream source into a downstream source.
 *
 * @param <Upstream> the input value type
 * @param <Downstream> the output value type
 */
@FunctionalInterface
public interface SingleTransformer<Upstream, Downstream> {

    /**
     * Called once per wrapped upstream. It must not return null.
     */
    @NonNull
    OnSubscribe<Downstream> apply(@NonNull Maybe<Upstream> upstream);

}
