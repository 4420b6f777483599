/*
 * Glide bitmap transformation that crops images to a circle by passing the work to
 * TransformationUtils.circleCrop; every instance is interchangeable and shares one equality, hash
 * and disk cache key.
 */
package com.syridor.live.support;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class CircleCropTransform extends BitmapTransformation {
    private static final int VERSION = 1;
    /**
     * Bumping VERSION changes this string and so the bytes fed into the disk cache key, which
     * makes earlier cached results stop matching.
     */
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.CircleCrop." + VERSION;

    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    @Override
    public boolean equals(Object o) {
        // The transformation has no parameters, so any two instances are equal; the constant
        // hashCode below keeps hashing consistent with this.
        return o instanceof CircleCropTransform;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public int hashCode() {
        return 1101716364;
    }
}
