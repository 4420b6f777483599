/*
 * Two outcomes of a drawable load: the loaded drawable, or a failure with an error drawable that
 * may be null.
 */
package com.syridor.live.support;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Result of ImageLoader.fetchDrawable / fetchDrawableAsync.
 */
public interface DrawableCallback {
    void onResourceReady(Drawable resource);

    void onLoadFailed(@Nullable Drawable errorDrawable);
}
