/*
 * Makes a frame clickable and sets the theme's borderless selectable background as its foreground,
 * so the press effect draws over the children.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable frame (a title-bar button area) that shows the theme's press ripple over its content.
 */
public class PressedRippleLayout extends FrameLayout {

    public PressedRippleLayout(Context context) {
        this(context, null);
    }

    public PressedRippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressedRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Made clickable so the frame takes presses and the foreground receives the pressed state.
        setClickable(true);
        // Read from the context's theme, so the ripple follows whatever theme the view is inflated
        // with.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackgroundBorderless});
        try {
            setForeground(a.getDrawable(0));
        } finally {
            // Recycled in finally, so the typed array is returned even if reading the drawable
            // throws.
            a.recycle();
        }
    }
}
