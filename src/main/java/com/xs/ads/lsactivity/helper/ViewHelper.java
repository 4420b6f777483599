/*
 * Converts the screen width in pixels to dp for sizing ad requests.
 */
package com.xs.ads.lsactivity.helper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for the lock-screen pages' ad requests.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** The screen width in dp; 0 without a context. */
    public static int getAndroiodScreenWidthByDp(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density, truncated: 1080 px at density 3.0 gives 360.
        return (int) (metrics.widthPixels / metrics.density);
    }
}
