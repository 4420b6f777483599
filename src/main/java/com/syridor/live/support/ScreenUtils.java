/*
 * Every size except the navigation bar's is read from the application's display metrics on each
 * call, with nothing cached. getWidth and getHeight only forward to the screen getters.
 */
package com.syridor.live.support;

import android.util.DisplayMetrics;

import com.syridor.common.AppUtils;

/**
 * Screen size in pixels, from the application's display metrics.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return AppUtils.getApplication().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The navigation bar's height in pixels, 0 when the system names none. */
    public static int getNavigationBarHeight(android.content.Context context) {
        // getIdentifier returns 0 when the framework defines no such dimension, and the check
        // below turns that into a height of 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 320dp in pixels: the width dialogs are laid out for. */
    public static int get320dpWidth() {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.33, 320 × 1.33 =
        // 425.6, plus 0.5 gives 426.1, which casts to 426.
        return (int) (320 * metrics().density + 0.5f);
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }
}
