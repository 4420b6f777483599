/*
 * Blends the inherited normal and selected colours with ArgbEvaluator, using the pager's scroll
 * fraction.
 */
package com.syridor.live.support;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A tab title whose colour moves between the normal and the selected colour as the pager scrolls.
 */
public class ColorTitleView extends BasePagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // At leavePercent 0 the title is fully the selected colour, and at 1 fully the normal
        // colour.
        setTextColor((Integer) evaluator.evaluate(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The reverse blend: 0 gives the normal colour and 1 the selected colour.
        setTextColor((Integer) evaluator.evaluate(enterPercent, normalColor, selectedColor));
    }
}
