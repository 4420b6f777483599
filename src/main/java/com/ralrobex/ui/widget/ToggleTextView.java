/*
 * A TextView carrying a boolean toggled flag that toggle() flips and isToggled() reads. The flag
 * does not change the view's drawing, selection or checked state.
 */
package com.ralrobex.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ToggleTextView extends TextView {
    private boolean toggled = false;

    public boolean isToggled() {
        return toggled;
    }

    /**
     * Only flips the flag; no redraw or listener call follows.
     */
    public void toggle() {
        toggled = !toggled;
    }

    public ToggleTextView(Context context) {
        super(context);
    }

    public ToggleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
