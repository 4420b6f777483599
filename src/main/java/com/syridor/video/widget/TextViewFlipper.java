/*
 * ViewFlipper filled from a list of strings: setTextList rebuilds the children, and startFlipping
 * sets the interval and runs only when there are two or more of them. Replacing the tips stops
 * flipping, so the caller has to start it again afterwards.
 */
package com.syridor.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows a list of one-line tips in turn, one TextView per tip, sliding to the next at a fixed
 * interval once flipping starts.
 */
public class TextViewFlipper extends ViewFlipper {
    private static final int DEFAULT_INTERVAL = 3000;
    private static final int DEFAULT_COLOR = Color.WHITE;

    public TextViewFlipper(Context context) {
        super(context);
    }

    public TextViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the tips, drawn in the default (white) colour. */
    public void setTips(List<String> tips) {
        setTextList(tips, DEFAULT_COLOR);
    }

    /** Replaces the tips, drawn in the given colour. */
    public void setTextList(List<String> tips, int textColor) {
        stopFlipping();
        removeAllViews();
        // A null list leaves the flipper empty rather than failing.
        if (tips == null) {
            return;
        }
        for (String tip : tips) {
            TextView view = new TextView(getContext());
            view.setText(tip);
            view.setTextColor(textColor);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            addView(view);
        }
    }

    public void startFlipping(int intervalMs) {
        // The interval is stored even when flipping does not start.
        setFlipInterval(intervalMs);
        // A single tip has nothing to flip to.
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }

    @Override
    public void startFlipping() {
        // Routing the plain call here gives it the default interval and the child-count check too,
        // including calls made through the ViewFlipper type.
        startFlipping(DEFAULT_INTERVAL);
    }
}
