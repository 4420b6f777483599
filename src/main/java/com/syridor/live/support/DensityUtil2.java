package com.syridor.live.support;

import android.content.Context;

/**
 * dp to pixels for the given context's screen density.
 */
public final class DensityUtil2 {

    private DensityUtil2() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
