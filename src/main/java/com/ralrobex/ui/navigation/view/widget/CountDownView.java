/*
 * Draws a circular skip button made of a filled background disc, a ring that empties clockwise
 * from the top as a countdown runs, and a skip icon bitmap. startCountdown drives a linear
 * ValueAnimator whose progress becomes sweepAngle, and onDraw turns that into the remaining arc.
 * onLayout must run first to size the ring, and setCanDisplay(true) must be called or nothing is
 * drawn. When the animator ends, the listener's onFinish is called unless cancelWithoutFinish
 * switched that off, and touches swap the background between normal and pressed colours.
 */
package com.ralrobex.ui.navigation.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.syridor.live.support.DensityUtils;

public class CountDownView extends View implements CountDownWidget {

    //从-90度开始顺时针开始，0度是指向正东方向
    private static final int START_ANGLE = -90;
    private static final int FULL_CIRCLE_DEGREES = 360;
    private static final int DEFAULT_RING_WIDTH_DP = 2;

    private Paint backgroundPaint, ringPaint, iconPaint;
    private int bgColor, pressColor, ringColor;
    private float ringWidth;
    private RectF ringBounds;
    private float radius, sweepAngle;
    private boolean displayEnabled = false;
    private ValueAnimator countDownAnimator;
    private Bitmap iconBitmap;
    private CountDownListener finishListener;
    /**
     * Cleared by cancelWithoutFinish and never set back to true in this class, so after that call
     * no later animation end reports onFinish.
     */
    private boolean notifyOnFinish = true;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the three colours and the ring width from XML attributes, falling back to app
        // resources and a 2dp ring.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        //3种状态颜色和圆环宽度
        bgColor = array.getColor(R.styleable.CountDownView_bgColor, ContextCompat.getColor(context, R.color.skip_btn_bg));
        pressColor = array.getColor(R.styleable.CountDownView_pressColor, ContextCompat.getColor(context, R.color.skip_btn_bg_pressed));
        ringColor = array.getColor(R.styleable.CountDownView_ringColor, ContextCompat.getColor(context, R.color.main_blue));
        ringWidth = array.getDimension(R.styleable.CountDownView_ringWidth, DensityUtils.dpToPx(context, DEFAULT_RING_WIDTH_DP));

        array.recycle();

        // Must follow the attribute reads, since the paints copy bgColor, ringColor and ringWidth
        // from the fields.
        initPaints();
    }

    private void initPaints() {
        // 背景画笔设置
        backgroundPaint = new Paint();
        backgroundPaint.setDither(true);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(bgColor);
        // 圆环画笔设置
        ringPaint = new Paint();
        ringPaint.setDither(true);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(ringWidth);
        // 图片画笔设置
        iconPaint = new Paint();
        iconPaint.setDither(true);
        iconPaint.setAntiAlias(true);
        iconBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.skip_text)).getBitmap();
    }

    @Override
    public void setCount(int time) {

    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void startCountdown(long delay) {
        // A running or finished animator blocks a second start; only cancel, cancelWithoutFinish
        // or detaching from the window clears it so a new countdown can begin.
        if (countDownAnimator != null) {
            return;
        }
        countDownAnimator = ValueAnimator.ofFloat(0, 1);
        countDownAnimator.setDuration(delay);
        countDownAnimator.setInterpolator(new LinearInterpolator());
        countDownAnimator.setRepeatCount(0);
        countDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Maps linear progress to degrees already used up: with a delay of 4000 ms, after
                // 1000 ms the value is 0.25 and sweepAngle is 90.
                sweepAngle = FULL_CIRCLE_DEGREES * (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        countDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after cancel(), so cancel and detaching
                // from the window report onFinish too while notifyOnFinish is true.
                super.onAnimationEnd(animation);
                if (notifyOnFinish && finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
        countDownAnimator.start();
    }

    @Override
    public void cancel() {
        if (countDownAnimator != null) {
            countDownAnimator.cancel();
            countDownAnimator = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // DOWN shows the pressed colour, MOVE keeps it, and UP, CANCEL and every other action
        // restore the normal colour; the event still goes to super so the click listener fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                backgroundPaint.setColor(pressColor);
                try {
                    invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                backgroundPaint.setColor(bgColor);
                try {
                    invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放资源
        if (countDownAnimator != null) {
            countDownAnimator.cancel();
            countDownAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setCanDisplay(true) the view stays blank even while the countdown runs.
        if (!displayEnabled) {
            return;
        }
        // 绘制内圆背景
        canvas.drawCircle(radius, radius, radius, backgroundPaint);
        // 绘制圆环
        if (ringBounds != null) {
            // The arc starts sweepAngle degrees past the top and spans the rest of the circle, so
            // the ring empties clockwise: at sweepAngle 90 it starts at 0 (east) and runs 270
            // degrees back to the top.
            canvas.drawArc(ringBounds, START_ANGLE + sweepAngle, FULL_CIRCLE_DEGREES - sweepAngle, false, ringPaint);
        }
        // 绘制中间图
        canvas.drawBitmap(iconBitmap, 0, 0, iconPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are computed only once, from the measured width for both sides, inset by half the
        // stroke so the ring stays inside the view: width 100 px and ringWidth 4 px give radius 50
        // and bounds (2, 2, 98, 98).
        if (ringBounds == null) {
            radius = getMeasuredWidth() / 2f;
            ringBounds = new RectF(ringWidth / 2, ringWidth / 2, getMeasuredWidth() - ringWidth / 2, getMeasuredWidth() - ringWidth / 2);
        }
    }

    @Override
    public void setCanDisplay(boolean canDisplay) {
        displayEnabled = canDisplay;
    }

    @Override
    public void setCountDownFinishListener(CountDownListener listener) {
        finishListener = listener;
    }

    public void cancelWithoutFinish() {
        // Clearing the flag before cancel stops the end callback that cancel triggers from
        // reporting onFinish.
        notifyOnFinish = false;
        cancel();
    }
}
