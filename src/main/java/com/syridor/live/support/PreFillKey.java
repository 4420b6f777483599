/*
 * Value key for one pre-fill size, compared field by field so equal sizes and configs collapse in
 * hashed collections.
 */
package com.syridor.live.support;

import android.graphics.Bitmap;

/**
 * One bitmap size and config that {@link PreFillRunner} allocates ahead of time (Glide's own
 * PreFillType keeps its getters package-private).
 */
final class PreFillKey {

    private final int width;
    private final int height;
    private final Bitmap.Config config;

    PreFillKey(int width, int height, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.config = config;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    Bitmap.Config getConfig() {
        return config;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PreFillKey)) {
            return false;
        }
        PreFillKey other = (PreFillKey) o;
        // Bitmap.Config is an enum, so comparing by identity is enough; two null configs also
        // count as equal.
        return width == other.width && height == other.height && config == other.config;
    }

    @Override
    public int hashCode() {
        // E.g. width 100 and height 200 give 31 * (3100 + 200) = 102300, plus the config's hash,
        // or plus 0 when config is null.
        return 31 * (31 * width + height) + (config != null ? config.hashCode() : 0);
    }
}
