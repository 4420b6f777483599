/*
 * Subclasses set the bitmap and can measure animation time from startTime, which update records on
 * the first frame.
 */
package com.syridor.live.support;

import android.graphics.Bitmap;

/**
 * A bitmap drawn by a game loop. The first update marks the start time; update answers whether
 * the sprite is still shown.
 */
public abstract class BaseSprite {
    protected Bitmap bitmap;
    /**
     * -1 marks "not started". A negative game time would leave it unset, and the next update would
     * take a new value.
     */
    protected long startTime = -1;

    public boolean update(long gameTime) {
        if (startTime < 0) {
            startTime = gameTime;
        }
        return bitmap != null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
