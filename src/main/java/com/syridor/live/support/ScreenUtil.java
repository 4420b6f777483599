/*
 * Reads the height from the system-wide Resources, so it needs no Context or Application.
 */
package com.syridor.live.support;

import android.content.res.Resources;

/**
 * The screen's size in pixels.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
