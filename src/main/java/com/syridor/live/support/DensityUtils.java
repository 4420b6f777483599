/*
 * Converts between dp and whole pixels, rounding half up, with either a given context's density or
 * the system density.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and pixels on the device's screen. The forms without a Context use the system's display
 * metrics.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, double dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dp2px(double dp) {
        // Resources.getSystem() reflects the device display only, not any density override on an
        // app context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    public static int dip2px(Context context, double dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, double dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(double dp) {
        return dp2px(dp);
    }

    public static int px2dp(Context context, double px) {
        // The reverse of dp2px. For example, 28px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5);
    }
}
