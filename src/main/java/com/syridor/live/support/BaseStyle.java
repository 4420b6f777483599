/*
 * Abstract style whose getters a concrete style fills, with helpers that convert design values
 * using the context's display metrics.
 */
package com.syridor.live.support;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes and colours of an ad view; subclasses give the values, dp/sp turn design units into pixels.
 */
public abstract class BaseStyle {
    protected final Context context;

    public BaseStyle(Context context) {
        this.context = context;
    }

    public abstract int getCornerRadius();

    public abstract int getPadding();

    public abstract float getTextSize();

    public abstract int getMargin();

    public abstract int getBackgroundColor();

    public abstract int getTextColor();

    protected int dp(int value) {
        // Rounds to whole pixels: 8 dp at density 1.5 is 12, and 3 dp at 1.5 is 4.5, which rounds
        // to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    protected float sp(int value) {
        // Left unrounded because text sizes can take fractional pixels; the result also follows
        // the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                context.getResources().getDisplayMetrics());
    }
}
