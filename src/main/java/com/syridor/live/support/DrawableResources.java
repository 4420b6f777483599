/*
 * A static factory that wraps a drawable in a resource whose recycle leaves the drawable
 * untouched; a null drawable gives null.
 */
package com.syridor.live.support;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

/**
 * Wraps a Drawable that Glide does not own into a Resource; recycling it does nothing (Glide's own
 * NonOwnedDrawableResource is package-private).
 */
final class DrawableResources {

    private DrawableResources() {
    }

    @Nullable
    static Resource<Drawable> wrap(@Nullable Drawable drawable) {
        return drawable != null ? new NonOwned(drawable) : null;
    }

    private static final class NonOwned extends DrawableResource<Drawable> {

        NonOwned(Drawable drawable) {
            super(drawable);
        }

        @NonNull
        @SuppressWarnings("unchecked")
        @Override
        public Class<Drawable> getResourceClass() {
            // Reports the wrapped object's runtime class, for example BitmapDrawable, not Drawable
            // itself.
            return (Class<Drawable>) drawable.getClass();
        }

        @Override
        public int getSize() {
            // Estimates 4 bytes per pixel: 100 by 50 gives 20000. A drawable that reports -1 for
            // one side gives a negative product, which max raises to 1.
            return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
        }

        @Override
        public void recycle() {
        }
    }
}
