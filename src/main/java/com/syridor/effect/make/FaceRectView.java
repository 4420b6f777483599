/*
 * Dims the whole view and cuts a clear oval with a white dashed outline where a face should sit.
 * onSizeChanged sizes the oval's bounding rectangle from the view's dimensions. onDraw rebuilds
 * the oval path from that rectangle on every frame, and getRect exposes the same rectangle to
 * callers.
 */
package com.syridor.effect.make;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 人脸框view
 */
public class FaceRectView extends View {

    private int maskColor = Color.parseColor("#a0000000");
    /**
     * 人脸框
     */
    private Rect bounds = new Rect();

    private Paint strokePaint;
    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Rect faceRect;
    private Path ovalPath = new Path();

    public FaceRectView(Context context) {
        super(context);
        initPaints();
    }

    public FaceRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FaceRectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
    
    private void setOvalPath(float left, float top, float right, float bottom) {
        ovalPath.reset();
        RectF rectF = new RectF(left, top, right, bottom);
        ovalPath.addOval(rectF, Path.Direction.CW);
    }

    private void initPaints() {
        // A software layer makes the CLEAR paint in onDraw erase this view's own pixels, which
        // leaves a see-through hole over whatever lies beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(14);
        // Dashes are 24 px on and 24 px off, starting at phase 0.
        strokePaint.setPathEffect(new DashPathEffect(new float[] {24,24}, 0));

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Returns null until the first onSizeChanged. After that it returns the bounds object itself,
     * which later size changes update in place.
     */
    public Rect getRect() {
        return faceRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setOvalPath(bounds.left, bounds.top, bounds.right, bounds.bottom);
        // Order matters: mask, then stroke, then clear. The 14 px stroke is centred on the path,
        // so clearing the same oval erases its interior and the inner 7 px of the dashes, leaving
        // only the outer 7 px visible.
        canvas.drawColor(maskColor);
        canvas.drawPath(ovalPath, strokePaint);
        canvas.drawPath(ovalPath, clearPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oval is 60% of the view's width with a height 1.44 times that, centred. For w=1000
        // and h=2000: width 600, height 864, left 200, top 568, giving bounds (200, 568, 800,
        // 1432). A view shorter than the oval gets a negative top and a clipped oval.
        float faceWidth = w * 0.6f;
        float faceHeight = faceWidth * 1.44f;
        int width = (int) faceWidth;
        int height = (int) faceHeight;
        int left = (w-width)/2;
        int top = (h-height)/2;

        bounds.left = left;
        bounds.top = top;
        bounds.right = left + width;
        bounds.bottom = top + height;
        faceRect = bounds;
    }
}
