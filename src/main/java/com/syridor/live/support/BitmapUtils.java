/*
 * Static helpers: decodeFile loads an image file at full size, and createThumbnail shrinks a
 * bitmap to at most THUMB_SIZE on its longest side.
 */
package com.syridor.live.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Bitmap helpers for sharing: decoding a file and making the small thumbnail a share carries.
 */
public final class BitmapUtils {
    /** Longest side of a share thumbnail, in pixels. */
    public static final int THUMB_SIZE = 150;

    private BitmapUtils() {
    }

    /** Null for an empty path or a file that does not decode. */
    public static Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A copy scaled so its longest side is at most THUMB_SIZE, keeping the aspect ratio; null for
     * a null or recycled source.
     */
    public static Bitmap createThumbnail(Bitmap source) {
        if (source == null || source.isRecycled() || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        // Only ever shrinks. For 600×300 the scale is 150/600 = 0.25, giving 150×75. A 100×50
        // source gets min(1, 1.5) = 1 and keeps its size.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(source.getWidth(), source.getHeight()));
        // Rounding can reach 0 for very thin images (3000×1 scales to 150×0.05), so each side is
        // held at a minimum of 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
