package com.syridor.videocache;

/**
 * Asked by the proxy server which URL to preload next and where a URL sits in the feed.
 */
public interface CacheRequestListener {
    /** The URL to preload after url, or null for none. */
    String getPreloadUrl(String url);

    /** The feed index of url. */
    long getUrlPosition(String url);

    /** How many URLs ahead to preload. */
    int getPreloadCount();
}
