/*
 * Shows its text in bold while selected and in the default typeface when not. It does this by
 * hooking setSelected, so a selection change made by the caller or by a parent switches the
 * typeface as well.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 选中加粗的TextView
 */
public class BoldSelecterTextView extends TextView {

    public BoldSelecterTextView(Context context) {
        this(context, null);
    }

    public BoldSelecterTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoldSelecterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // Style 1 is Typeface.BOLD, applied to the default family. Deselecting passes null,
            // which restores the default typeface and drops any typeface set earlier.
            super.setTypeface(Typeface.create((String) null, 1));
        } else {
            super.setTypeface(null);
        }
    }
}
