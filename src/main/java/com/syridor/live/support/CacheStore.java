/*
 * Contract for a store that takes Glide resources under keys, registers resource callbacks and
 * exposes its underlying cache.
 */
package com.syridor.live.support;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.request.ResourceCallback;

public interface CacheStore {

    void putResource(Resource<?> resource, Key key, boolean isCacheable);

    void register(ResourceCallback cb);

    Object getCache();
}
