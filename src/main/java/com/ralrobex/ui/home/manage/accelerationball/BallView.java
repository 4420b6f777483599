/*
 * Draws a filled circle of a fixed 85 dp size in a color chosen by theme, and dims slightly while
 * pressed. startRotation animates the private rotateDegree property by reflection from 0 to 360
 * over 1500 ms on an accelerating curve. An inner listener disables the view for the run, so
 * touches get no press feedback until it ends. setBallColor resolves a color resource and
 * repaints, keeping the paint in step with ballColor.
 */
package com.ralrobex.ui.home.manage.accelerationball;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.syridor.live.support.DensityUtils;

public class BallView extends View {

    static final int ROTATION_DURATION = 1500;
    static final float MAX_SCALE = 100;
    static final int WAVE_DURATION = 2200;

    private Paint paint;

    private int ballColor;
    /**
     * Computed in a field initializer, which runs after View's constructor has stored the context,
     * so getContext() is usable here. The size is fixed and does not follow attributes or parent
     * constraints.
     */
    private int size = DensityUtils.dp2px(getContext(), 85);

    private float center;
    private float radius;

    private float rotation = 0;

    private static final String ROTATE_PROPERTY = "rotateDegree";
    private AccelerateInterpolator interpolator;

    private EnableToggleListener enableListener;

    public BallView(Context context) {
        this(context, null);
    }

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // Center and radius both equal half the size, so the circle touches all four edges of the
        // square view; for a size of 170 px both are 85.
        center = size / 2f;
        radius = size / 2f;

        interpolator = new AccelerateInterpolator();
        enableListener = new EnableToggleListener();

        refreshPaintColor();
    }

    private void refreshPaintColor() {
        paint.setColor(ballColor);
    }

    /**
     * Kept from shrinking because ObjectAnimator reaches it only by reflection through the name
     * "rotateDegree". The equality check skips redraws when the animated value has not changed.
     */
    @Keep
    private void setRotateDegree(float degree) {
        if (degree != this.rotation) {
            this.rotation = degree;
            invalidate();
        }
    }

    public void startRotation() {
        // Each call builds a fresh animator; the shared listener attached below is what toggles
        // the enabled state around the run.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, ROTATE_PROPERTY, new float[]{0.0F, 360.0F});
        animator.setDuration(ROTATION_DURATION);
        animator.setInterpolator(interpolator);

        if (enableListener != null) {
            animator.addListener(enableListener);
        }

        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(center, center, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are forced to the fixed size with EXACTLY, whatever specs the parent
        // passes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Alpha feedback applies only while enabled, so during a rotation the ball keeps whatever
        // alpha it already had.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setAlpha(0.8f);
                    break;
                case MotionEvent.ACTION_UP:
                    setAlpha(1.0f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setAlpha(1.0f);
                    break;
            }
        }

        // Defers to View's handling for clicks and event consumption after the alpha change.
        return super.onTouchEvent(event);
    }

    // Disables touches on the ball while the rotation runs.
    private class EnableToggleListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setEnabled(true);
        }

        /**
         * Left empty because a canceled animator also reports onAnimationEnd, which re-enables the
         * view.
         */
        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    public void setBallColor(int theme) {

        int res = 0;

        // Theme codes 300, 302 and 303 each pick their own color resource; every other value,
        // including 301, falls back to the default resource.
        switch (theme) {
            case 300:
                res = R.color.acceleration_ball_wave_bg_green;
                break;
            case 302:
                res = R.color.acceleration_ball_wave_bg_orange;
                break;
            case 303:
                res = R.color.acceleration_ball_wave_bg_red;
                break;
            default:
                res = R.color.acceleration_ball_wave_bg_blue;
                break;
        }

        ballColor = ContextCompat.getColor(getContext(), res);

        // The new color reaches the paint and the screen only once initView has set a positive
        // radius.
        if (radius > 0.f) {
            refreshPaintColor();
            invalidate();
        }
    }
}
