/*
 * Draws a line across the view at baseY with a circular bump of chord width popDistance in its
 * middle, and fills everything below that line. currentAngle, the arc's half-angle in degrees,
 * sets the bump: restAngle gives a flat line and maxAngle gives the full bump. pop() posts
 * closeRunnable after closeDelay ms, and that runnable animates the angle between the two values.
 * Each animated value triggers onDraw, which also records in popped whether the bump is up.
 * Drawing uses the size cached by onSizeChanged.
 */
package com.syridor.app.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syridor.app.R;

public class ArcView extends View {

    private float popDistance;
    private int lineWidth;
    private int maxAngle;
    private int closeDelay;
    private int lineColor;
    private int fillColor;

    private Path linePath;
    private Path fillPath;
    private Paint linePaint;
    private Paint fillPaint;
    /**
     * The flat angle. onDraw adds the arc only when currentAngle differs from it, so the radius
     * computed from sin(0) is never used.
     */
    private int restAngle = 0;
    private int currentAngle;
    private RectF arcRect = new RectF();
    private int viewHeight;
    private int viewWidth;
    private int baseY;
    /**
     * Written by onDraw from the angle it last drew. animateArc reads it to choose a direction,
     * and updateSize reads it to choose a resting angle.
     */
    private boolean popped = false;
    private int animDuration;
    private ValueAnimator animator;
    private int paddingTop;

    public ArcView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public ArcView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    private void onArcAnimated(ValueAnimator animation) {
        currentAngle = (int) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * Ending an earlier animator first makes it jump to its final angle, so only one animator
     * writes currentAngle at a time. A raised bump animates from maxAngle to restAngle, and a flat
     * one the other way.
     */
    private void animateArc() {
        if (animator != null)
            animator.end();

        int from, to;

        if (popped) {
            from = maxAngle;
            to = restAngle;
        } else {
            from = restAngle;
            to = maxAngle;
        }

        animator = ValueAnimator.ofInt(from, to).setDuration(animDuration);
        animator.setInterpolator(new OvershootInterpolator(2.5f));
        animator.addUpdateListener(this::onArcAnimated);
        animator.start();
    }

    private Runnable closeRunnable = this::onCloseTimeout;

    private void onCloseTimeout() {
        animateArc();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        // Defaults: a 50 px chord, a 50° maximum angle, a 50 ms close delay and a 150 ms duration.
        popDistance = array.getDimensionPixelSize(R.styleable.ArcView_pop_distance, 50);
        lineWidth = array.getDimensionPixelSize(R.styleable.ArcView_pop_line_width, Color.BLACK);
        maxAngle = array.getInt(R.styleable.ArcView_pop_max_angel, 50);
        closeDelay = array.getInt(R.styleable.ArcView_pop_close_delay, 50);
        lineColor = array.getColor(R.styleable.ArcView_pop_line_color, Color.GRAY);
        fillColor = array.getColor(R.styleable.ArcView_pop_fill_color, Color.TRANSPARENT);
        animDuration = array.getInt(R.styleable.ArcView_pop_duration, 150);
        paddingTop = array.getDimensionPixelSize(R.styleable.ArcView_pop_padding_top, 0);
        array.recycle();
    }

    /**
     * dp转px
     */
    public static int dpToPx(@NonNull Context context, float dpVal) {
        if (context == null)
            return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 28
        // px instead of 27.
        return (int) (dpVal * scale + 0.5f);
    }

    private void updateSize() {
        viewHeight = getHeight();
        viewWidth = getWidth();
        currentAngle = popped ? maxAngle : restAngle;
    }

    private void initPaints(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        linePath = new Path();
        fillPath = new Path();

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // Radius of the circle whose arc spans the chord at maxAngle,
        // (popDistance/2)/sin(maxAngle). The defaults give 25 / 0.766 ≈ 32.6, which is cast to 32.
        int radius = (int) (popDistance / 2 / Math.sin(maxAngle / 180d * Math.PI));

        // r − r·cos(asin(half-chord/r)) is the bump's height above its chord, so the full bump
        // just reaches paddingTop. The defaults give 32 − 19 = 13, so baseY = 13 + paddingTop.
        baseY = radius - (int) (Math.cos(Math.asin(popDistance / 2 / radius)) * radius) + paddingTop;

    }

    public void retract() {
        // Only a raised arc animates, from maxAngle down to restAngle; a flat line stays flat.
        if (popped)
            animateArc();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        if (animator != null)
            animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = viewWidth;
        int height = viewHeight;
        int radius = (int) (popDistance / 2 / Math.sin(currentAngle / 180d * Math.PI));
        int arcDiameter = radius * 2;
        float arcLeft = (width - arcDiameter) / 2;

        int arcOffset = radius - (int) (Math.cos(Math.asin(popDistance / 2 / radius)) * radius);
        // Raising the circle by the same height keeps the chord's ends on baseY at every angle.
        int arcTop = baseY - arcOffset;

        arcRect.left = arcLeft;
        arcRect.top = arcTop;
        arcRect.right = arcLeft + arcDiameter;
        arcRect.bottom = arcTop + arcDiameter;

        // Canvas angles run clockwise from 3 o'clock with −90 at the top, so this arc is symmetric
        // about the top. θ = 50 sweeps 100°, from −140° to −40°.
        float startAngle = -90 - currentAngle;
        float swipAngle = currentAngle * 2;

        linePath.reset();
        linePath.moveTo(0, baseY);
        linePath.lineTo((width - popDistance) / 2, baseY);

        if (currentAngle != restAngle) {
            linePath.arcTo(arcRect, startAngle, swipAngle);
            linePath.lineTo(width, baseY);
            popped = true;
        } else {
            linePath.lineTo(width, baseY);
            popped = false;
        }

        fillPath.reset();
        // The fill copies the line path and closes along the bottom edge. It is drawn first so the
        // stroke stays on top.
        fillPath.set(linePath);
        fillPath.lineTo(width, height);
        fillPath.lineTo(0, height);

        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(linePath, linePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize();
    }

    /**
     * Each call drops the pending runnable and ends any running animation before reposting. A
     * burst of calls therefore toggles the bump once, closeDelay ms after the last call.
     */
    public void pop() {
        removeCallbacks(closeRunnable);
        if (animator != null)
            animator.end();
        postDelayed(closeRunnable, closeDelay);
    }
}
