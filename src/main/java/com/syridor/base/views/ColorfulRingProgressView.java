/*
 * setPercent clamps the value, stores it and asks for a redraw. onDraw paints a full-circle track,
 * then the progress arc with the same paint in another colour.
 */
package com.syridor.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: a grey track with a coloured arc over percent (0-100) of it, from the top.
 */
public class ColorfulRingProgressView extends View {

    /**
     * One paint serves both arcs; only its colour changes between the two draws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 8 dp in pixels, so at density 2 the stroke is 16 px.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Inset by half the stroke so the round stroke is not clipped: a 100 px view with a 16 px
        // stroke draws on the oval from 8 to 92.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF5A5F"));
        // -90 starts at twelve o'clock, and 25 percent sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360 * percent / 100f, false, paint);
    }
}
