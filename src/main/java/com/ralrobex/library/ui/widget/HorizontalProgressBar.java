/*
 * Holds a progress value clamped to 0..max and repaints after every setter. onDraw splits the
 * padded width at the reached fraction. The reached part comes from the drawable if one is set,
 * else from the blue paint, and the rest uses the unreached colour. The percent text, when shown,
 * uses a text size equal to the view height.
 */
package com.ralrobex.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin horizontal bar: the reached part is drawn with a drawable (or a colour), the rest with
 * the unreached colour. The optional percent text is drawn at the reached end.
 */
public class HorizontalProgressBar extends View {

    private int max = 100;
    private int progress;
    private boolean progressTextVisible;
    private Drawable reachedDrawable;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(0xFF3F8CFF);
        unreachedPaint.setColor(0xFFCCCCCC);
        textPaint.setColor(0xFF3F8CFF);
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, which keeps the divisions in onDraw from dividing by
        // zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamping uses the max at this moment, so set max first. With max 100, setProgress(150)
        // stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** 0 shows the percent text; any other value hides it. */
    public void setProgressTextVisibility(int visibility) {
        this.progressTextVisible = visibility == 0;
        invalidate();
    }

    public void setGradientDrawable(Drawable drawable) {
        this.reachedDrawable = drawable;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight();
        // The long multiply avoids int overflow before the division. For example, width 300,
        // progress 40 and max 100 give 120 reached pixels.
        int reached = (int) ((long) w * progress / max);
        int left = getPaddingLeft();
        if (reachedDrawable != null) {
            reachedDrawable.setBounds(left, 0, left + reached, h);
            reachedDrawable.draw(canvas);
        } else {
            canvas.drawRect(left, 0, left + reached, h, reachedPaint);
        }
        canvas.drawRect(left + reached, 0, left + w, h, unreachedPaint);
        if (progressTextVisible) {
            textPaint.setTextSize(h);
            // The text baseline is the bottom edge, starting at the reached end. Progress 40 of
            // max 200 prints "20%" through integer division.
            canvas.drawText(progress * 100 / max + "%", left + reached, h, textPaint);
        }
    }
}
