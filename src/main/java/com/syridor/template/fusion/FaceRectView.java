/*
 * An overlay that darkens the whole view and punches a transparent oval with a dashed white
 * outline, marking where a face should go. The oval bounds are computed in onSizeChanged from the
 * view width and screen height, and the path is rebuilt from them on each onDraw. getRect exposes
 * those bounds and returns null before the first size change.
 */
package com.syridor.template.fusion;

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

import com.syridor.live.support.ScreenUtils;

public class FaceRectView extends View {

    private int maskColor = Color.parseColor("#a0000000"); // 阴影颜色

    /**
     * Set to the same object as bounds, so callers of getRect share a Rect that changes on each
     * resize.
     */
    private Rect faceRect; // 人脸识别区域

    private Rect bounds = new Rect(); // 人脸识别区域

    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //擦除画笔

    private Paint strokePaint;

    private Path holePath = new Path(); // 穿孔路径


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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: w 1080 and screen height 2340 give width 734 and height 1076, with left 173 and
        // top 327, so the rect is (173, 327, 907, 1403).
        int rectWidth = (int) (0.68f * w);
        int rectHeight = (int) (0.46f * ScreenUtils.getScreenHeight());

        int left = (w - rectWidth) / 2;
        int top = (int) (0.14f * ScreenUtils.getScreenHeight());

        bounds.left = left;
        bounds.top = top;
        bounds.right = left + rectWidth;
        bounds.bottom = top + rectHeight;

        faceRect = bounds;

    }

    public Rect getRect() {
        return faceRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); // 根据识别区域构建椭圆
        // Before the first size change, bounds is an empty Rect, so the oval is empty and only the
        // mask shows.
        buildOval(bounds.left, bounds.top, bounds.right, bounds.bottom);
        // 绘制阴影
        canvas.drawColor(maskColor);// 绘制边框
        // The stroke is drawn before the clear. Clearing fills the oval, erasing the inner half of
        // the 14 px dashes and leaving their outer half on the mask.
        canvas.drawPath(holePath, strokePaint);
        canvas.drawPath(holePath, clearPaint);

    }

    /**
     * 构建椭圆路径
     *
     * @param left   左边
     * @param top    上边
     * @param right  右边
     * @param bottom 下边
     */
    private void buildOval(float left, float top, float right, float bottom) {
        holePath.reset();
        RectF r = new RectF(left, top, right, bottom);
        holePath.addOval(r, Path.Direction.CW);
    }

    /**
     * 初始化 Paint
     */
    private void initPaints() {
        // A software layer gives the view its own buffer, so CLEAR removes pixels only there and
        // lets what lies beneath show through the oval.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(14.f);
        // Dashes are 24 px on, 24 px off, starting at phase 0.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{24, 24}, 0));

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
