/*
 * Image view whose height follows its width: the constructor reads a ratio attribute (default 1),
 * and each measure pass takes the width from the parent's spec and sets the height to that width
 * times the ratio.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralrobex.R;

public class FixedRatioImageView extends AppCompatImageView {

    /**
     * 宽高比
     */
    public float ratio;

    public FixedRatioImageView(Context context) {
        this(context, null);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
        try {
            ratio = typedArray.getFloat(R.styleable.FixedRatioImageView_ratio, 1f);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the width multiplied by ratio, rounded: width 300 with ratio 0.5 gives 150.
        // The height spec is never consulted, so layout_height has no effect on this view.
        int measuredHeight = Math.round(measuredWidth * ratio);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
