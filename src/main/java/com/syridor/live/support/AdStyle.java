/*
 * Supplies fixed ad styling: sizes in dp and sp converted by BaseStyle helpers, plus ARGB colors.
 */
package com.syridor.live.support;

import android.content.Context;

public class AdStyle extends BaseStyle {

    public AdStyle(Context context) {
        super(context);
    }

    @Override
    public int getCornerRadius() {
        return dp(8);
    }

    @Override
    public int getPadding() {
        return dp(24);
    }

    @Override
    public float getTextSize() {
        return sp(14);
    }
    @Override
    public int getMargin() {
        return dp(16);
    }

    @Override
    public int getBackgroundColor() {
        // The alpha byte 0x88 (136 of 255) gives black at about 53% opacity.
        return 0x88000000;
    }

    @Override
    public int getTextColor() {
        // The alpha byte 0xEE (238 of 255) gives white at about 93% opacity.
        return 0xEEFFFFFF;
    }
}
