/*
 * A frame that adds one centred ProgressBar in its constructor.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A panel that shows a round progress indicator while a clean screen works.
 */
public class ProgressPanel extends FrameLayout {

    public ProgressPanel(Context context) {
        // Chains to the two-argument constructor, so both constructors add the bar.
        this(context, null);
    }

    public ProgressPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar bar = new ProgressBar(context);
        // Wrap-content size with CENTER gravity keeps the spinner at its natural size in the
        // middle of the panel.
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }
}
