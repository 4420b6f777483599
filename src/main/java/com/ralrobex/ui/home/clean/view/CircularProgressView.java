/*
 * Custom view that draws a progress ring. onDraw strokes a translucent full circle and then a
 * white arc with round caps, whose sweep is progress out of 100. setProgress jumps to a value and
 * animateProgress tweens from the current one with a ValueAnimator. Both clamp to 0-100 and cancel
 * any running animation first, and detaching from the window cancels it too, so no updates arrive
 * for a detached view.
 */
package com.ralrobex.ui.home.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a percentage (0-100): a faint full circle with an arc over it from the top,
 * clockwise. animateProgress runs the arc from its current value to the new one.
 */
public class CircularProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always kept within 0-100 by the two setters.
     */
    private int progress;
    private ValueAnimator animator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels, for example 24 px at density 3. Both paints share it, so the
        // arc sits exactly over the track.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#40FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        // Cancelling first matters, because a running animation would overwrite this value on its
        // next frame.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void animateProgress(int target, long durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current value, possibly mid-animation, so a new target continues
        // smoothly. For example, at 40, animateProgress(150, ...) runs from 40 to 100.
        animator = ValueAnimator.ofInt(progress, Math.max(0, Math.min(100, target)));
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> {
            progress = (int) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke width, so the stroke stays inside the padded bounds
        // instead of being clipped at the edges.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // -90 degrees is the top. The sweep is 360 * progress / 100 in floats, so 75 gives 270
        // degrees, ending at the left, and 1 still gives 3.6 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
    }
}
