package com.syridor.live.support;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options the cleaner's picture pages share.
 */
public final class ImageLoadOptions {

    private ImageLoadOptions() {
    }

    /** A whole picture shown inside its view, kept in Glide's caches. */
    public static RequestOptions defaults() {
        return new RequestOptions().fitCenter();
    }
}
