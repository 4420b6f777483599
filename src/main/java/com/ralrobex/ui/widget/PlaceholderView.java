/*
 * Stays invisible and draws nothing while still taking part in layout. Its size is the suggested
 * minimum, capped by AT_MOST limits and replaced by EXACTLY sizes. The constructor turns a VISIBLE
 * view INVISIBLE so it keeps its space, while GONE set in XML is left alone.
 */
package com.ralrobex.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

final public class PlaceholderView extends View {
    public PlaceholderView(Context context) {
        this(context, null);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceholderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the View constructor has applied any XML visibility, so only a view that is
        // still visible is changed.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Draws nothing.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas c) {/* Nothing to do */}

    /**
     * Resolves the size of this view from the given spec.
     */
    private static int measureSize(int defaultSize, int measureSpec) {
        // For example, with a minimum of 48: EXACTLY 100 gives 100, AT_MOST 30 gives 30, AT_MOST
        // 200 gives 48, and UNSPECIFIED gives 48.
        int size = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
            case MeasureSpec.AT_MOST:
                size = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        return size;
    }

    /**
     * Measures to the suggested minimum size within the given specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The suggested minimums come from minWidth/minHeight or the background, so with neither
        // set the view measures 0 unless the spec is EXACTLY.
        setMeasuredDimension(measureSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
