package com.syridor.live.support;

/**
 * Stores resources by key and registers ResourceCallback listeners.
 */
public interface CacheStore {

    void putResource(Resource<?> resource, com.bumptech.glide.load.fGW6 key, boolean isCacheable);

    void register(ResourceCallback cb);

    Object getCache();
}
