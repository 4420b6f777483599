/*
 * Glide ResourceDecoder from Drawable to Drawable. It wraps the source as a Resource through
 * DrawableResources.wrap and ignores width, height and options. handles returns true for every
 * source.
 */
package com.syridor.live.support;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.Resource;

public class DrawableWrapDecoder implements com.bumptech.glide.load.ResourceDecoder<Drawable, Drawable> {

    @Nullable
    @Override
    public Resource<Drawable> decode(@NonNull Drawable source, int width, int height, @NonNull com.bumptech.glide.load.Options options) {
        return DrawableResources.wrap(source);
    }

    @Override
    public boolean handles(@NonNull Drawable source, @NonNull com.bumptech.glide.load.Options options) {
        return true;
    }
}
