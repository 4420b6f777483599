/*
 * Draws a filled center circle with rings that grow outward and fade, animating by scheduling its
 * own redraw while visible. radii and alphas are parallel lists with one entry per ring. Each
 * onDraw paints every ring, grows its offset by distance and recomputes its alpha from how close
 * it is to maxRadius. A new ring starts once the newest one passes a third of maxRadius, and the
 * oldest is dropped when there are four. onVisibilityChanged switches whether onDraw schedules the
 * next frame.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {
    private Paint centerPaint;
    private Paint fillPaint;
    private Paint strokePaint;
    private float centerX;
    private float centerY;
    private int radius = 100;
    private int distance = 5;
    private int maxRadius = 80;
    private int delay = 22;
    /**
     * Offset of each ring beyond radius, in pixels, with index 0 the oldest; it is added to and
     * removed from together with alphas, so the two lists keep the same length.
     */
    private List<Integer> radii = new ArrayList<>();
    private List<Integer> alphas = new ArrayList<>();
    /**
     * When false, onDraw paints its frame but schedules no further one.
     */
    private boolean animating = true;


    public SpreadView(Context context) {
        this(context, null, 0);
    }


    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //尝试接收和解析外部传递过来的参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        radius = typedArray.getDimensionPixelSize(R.styleable.SpreadView_spread_radius, radius);
        maxRadius = typedArray.getDimensionPixelSize(R.styleable.SpreadView_spread_max_radius, maxRadius);
        int centerColor = typedArray.getColor(R.styleable.SpreadView_spread_center_color, ContextCompat.getColor(context, R.color.color_spread_color1));
        int spreadColor = typedArray.getColor(R.styleable.SpreadView_spread_spread_color, ContextCompat.getColor(context, R.color.color_spread_color3));
        // Falls back to 33 ms, not the field's initial 22, when the attribute is absent.
        delay = typedArray.getInteger(R.styleable.SpreadView_spread_delay_milliseconds, 33);
        distance = typedArray.getDimensionPixelSize(R.styleable.SpreadView_spread_distance, distance);
        typedArray.recycle();

        //初始化相关画笔，颜色参数来自于外部传递进来的
        centerPaint = new Paint();
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setStrokeWidth(10f);

        // Seeds the first ring, so the lists are not empty when onDraw reads the last entry;
        // removal happens only at four or more entries, so they stay non-empty.
        alphas.add(20);
        radii.add(0);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setAlpha(20);
        fillPaint.setColor(spreadColor);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(spreadColor);
        strokePaint.setAlpha(40);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < radii.size(); i++) {
            int alpha = alphas.get(i);
            fillPaint.setAlpha(alpha);
            // The ring outline is drawn 20 alpha steps brighter than its fill.
            strokePaint.setAlpha(alpha + 20);
            int radiusIndex = radii.get(i);
            // 绘制半径是相对控件尺寸+每一帧动画radius
            canvas.drawCircle(centerX, centerY, radius + radiusIndex, fillPaint);
            canvas.drawCircle(centerX, centerY, radius + radiusIndex, strokePaint);
            radiusIndex += distance;
            // Example with maxRadius 80 and distance 5: an offset of 40 gives alpha 20 - 40/80*20
            // = 10, and from 80 on the alpha is 0.
            alpha = radiusIndex >= maxRadius ? 0 : (int) (20 - (float) radiusIndex / maxRadius * 20);
            alphas.set(i, alpha);
            radii.set(i, radiusIndex);
        }
        // With maxRadius 80, integer division gives 26, so a new ring starts once the newest
        // offset exceeds 26.
        if (radii.get(radii.size() - 1) > maxRadius / 3) {
            radii.add(0);
            alphas.add(20);
        }
        // Dropping the oldest entry here caps the rings at three after each frame.
        if (radii.size() >= 4) {
            alphas.remove(0);
            radii.remove(0);
        }
        // 绘制中心圆
        canvas.drawCircle(centerX, centerY, radius, centerPaint);
        if (animating) {
            // Each frame schedules the next one; this call is what keeps the animation running.
            postInvalidateDelayed(delay);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before the conversion to float, so the center falls on a whole
        // pixel; a width of 201 gives 100.
        centerX = w / 2;
        centerY = h / 2;
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        animating = visibility == VISIBLE;

    }
}
