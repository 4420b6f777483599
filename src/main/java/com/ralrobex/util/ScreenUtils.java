/*
 * Reads the width and height in pixels from the context's resources; the context must not be null.
 */
package com.ralrobex.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, from the given context's display metrics.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        // These are the metrics of the resources of the context that was passed in.
        return context.getResources().getDisplayMetrics();
    }
}
