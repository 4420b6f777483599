/*
 * Stretches or shortens each scroll by multiplying the requested duration before passing it to
 * Scroller.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A pager scroller whose scroll durations are scaled by a factor (1 keeps the pager's own
 * duration); getDuration reports the scaled duration of the running scroll.
 */
public class DurationScroller extends Scroller {

    /**
     * Affects only scrolls started after it is set; a running scroll keeps its duration.
     */
    private double scrollDurationFactor = 1;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double factor) {
        this.scrollDurationFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to an int: a pager duration of 250 with factor 3 becomes 750,
        // and with 0.5 it becomes 125.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
    }
}
