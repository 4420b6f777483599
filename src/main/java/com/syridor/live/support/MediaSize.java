/*
 * Holds a width and a height, both in pixels, fixed at construction.
 */
package com.syridor.live.support;

/**
 * The pixel size of a template's composition, which overlay layers are laid out in.
 */
public class MediaSize {
    public final int width;
    public final int height;

    public MediaSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
