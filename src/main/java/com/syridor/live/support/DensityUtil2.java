/*
 * Converts dp to whole pixels using the given context's density, by delegating to DensityUtils.
 */
package com.syridor.live.support;

import android.content.Context;

/**
 * dp to pixels for the given context's screen density: the name the template code uses for
 * {@link DensityUtils#dp2px(Context, double)}.
 */
public final class DensityUtil2 {

    private DensityUtil2() {
    }

    public static int dp2px(Context context, float dp) {
        // The float is widened to double, so the rounding matches DensityUtils.
        return DensityUtils.dp2px(context, dp);
    }
}
