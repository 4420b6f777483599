/*
 * Draws a RadioButton with its left compound drawable and its text centered together as one block
 * across the button's width. It does this by shifting the canvas before the normal drawing runs.
 */
package com.ralrobex.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

@SuppressLint("AppCompatCustomView")
public class CenteredDrawableRadioButton extends RadioButton {
    public CenteredDrawableRadioButton(Context context) {
        super(context);
    }

    public CenteredDrawableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteredDrawableRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Horizontal centering of left drawable and text
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + drawablePadding;
                // Shifts right by half the free space. For example, a 200px wide button with 80px
                // of text, a 24px drawable and 8px padding gives a body of 112 and a shift of 44.
                // Without a left drawable nothing is shifted.
                canvas.translate((getWidth() - bodyWidth) / 2f, 0);
            }
        }
        super.onDraw(canvas);
    }
}
