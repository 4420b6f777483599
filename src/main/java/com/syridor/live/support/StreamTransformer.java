package com.syridor.live.support;

import io.reactivex.annotations.NonNull;
import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * Transforms an upstream DeferredSingle into a downstream source.
 * @param <Upstream> the upstream values type
 * @param <Downstream> the downstream values type
 */
public interface StreamTransformer<Upstream, Downstream> {
    /**
     * Applies a function to the upstream DeferredSingle and returns a source
     * with optionally different element type.
     * @param upstream the upstream DeferredSingle instance
     * @return the transformed source
     */
    @NonNull
    SingleSource<Downstream> transform(@NonNull Single<Upstream> upstream);
}
