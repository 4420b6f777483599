/*
 * Draws four filled bubbles at fixed dp offsets around the view's centre and animates the whole
 * view's scale and alpha. Each animation set comes from createScaleAnimator, which also hides the
 * view; a listener on the alpha animator shows it again when that animator starts. playAnimation
 * runs a quick shrink-out and, after a 1600 ms start delay, a grow-in. playHideAnimation snaps the
 * view hidden and grows it back after 1100 ms. setBubbleViewColor picks the paint colour from the
 * controller's state codes.
 */
package com.ralrobex.ui.home.manage.accelerationball;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.syridor.live.support.DensityUtils;

public class AccelerationBubbleView extends View {
    private static final int FADE_OUT_DURATION = 200;
    private static final int SHORT_DURATION = 400;

    private Paint paint;
    private float centerX;
    private float centerY;
    /**
     * Offsets from the view's centre and radii, converted from dp to pixels; these initialisers
     * run after the View constructor, so getContext() is already available. Bubbles 1 and 2 sit
     * left of centre, and bubbles 3 and 4 sit right of it.
     */
    private float bubble1OffsetX = DensityUtils.dp2px(getContext(), -88.0F);
    private float bubble1OffsetY = DensityUtils.dp2px(getContext(), -14.0F);
    private float bubble1Radius = DensityUtils.dp2px(getContext(), 7.5F);
    private float bubble2OffsetX = DensityUtils.dp2px(getContext(), -73.0F);
    private float bubble2OffsetY = DensityUtils.dp2px(getContext(), 22.0F);
    private float bubble2Radius = DensityUtils.dp2px(getContext(), 5.0F);
    private float bubble3OffsetX =  DensityUtils.dp2px(getContext(), 74.0F);
    private float bubble3OffsetY = DensityUtils.dp2px(getContext(), -36.0F);
    private float bubble3Radius = DensityUtils.dp2px(getContext(), 10.0F);
    private float bubble4OffsetX =  DensityUtils.dp2px(getContext(), 57.0F);
    private float bubble4OffsetY = DensityUtils.dp2px(getContext(), 30.0F);
    private float bubble4Radius = DensityUtils.dp2px(getContext(), 16.5F);

    private AnimatorSet hideAnimator;
    private AnimatorSet pulseAnimator;

    /**
     * Shared by every set, so scale and alpha change at a steady rate.
     */
    private LinearInterpolator interpolator;
    private VisibilityListener visibilityListener;
    private static final String SCALE_X_PROPERTY = "scaleX";
    private static final String SCALE_Y_PROPERTY = "scaleY";
    private static final String ALPHA_PROPERTY = "alpha";

    public AccelerationBubbleView(Context context) {
        super(context);
        initPaints();
    }
    public AccelerationBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    /**
     * The paint is filled, anti-aliased and dithered. The interpolator and listener must exist
     * before the sets are built, because createScaleAnimator reads both.
     */
    private void initPaints() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        interpolator = new LinearInterpolator();
        visibilityListener = new VisibilityListener();

        // Grows from 0 to 1 in scale and alpha over 400 ms after an 1100 ms delay.
        Object targetHideAnimator = createScaleAnimator(0, 1, 0, 1, 0, 1, 1100, SHORT_DURATION);
        if (targetHideAnimator != null) {
            hideAnimator = (AnimatorSet) targetHideAnimator;
        }

        // Out goes from full to zero over 200 ms with no delay; in goes from zero to full over 400
        // ms after a 1600 ms delay, timed from when the pulse set starts.
        Object pulseOutAnimator = createScaleAnimator(1, 0, 1, 0, 1, 0, 0, FADE_OUT_DURATION);
        Object pulseInAnimator = createScaleAnimator(0, 1, 0, 1, 0, 1, 1600, SHORT_DURATION);
        if (pulseOutAnimator != null && pulseInAnimator != null) {
            AnimatorSet pulseOutSet = (AnimatorSet) pulseOutAnimator;
            AnimatorSet pulseInSet = (AnimatorSet) pulseInAnimator;
            pulseAnimator = new AnimatorSet();
            pulseAnimator.playSequentially(pulseOutSet);
            pulseAnimator.playSequentially(pulseInSet);
        }
    }

    /**
     * Builds a set that animates this view's scaleX, scaleY and alpha between the given values,
     * with one interpolator, delay and duration for all three. Each call also sets the view
     * INVISIBLE, so after construction it stays hidden until an alpha animator starts.
     */
    private Object createScaleAnimator(int fromScaleX, int toScaleX, int fromScaleY, int toScaleY,
                                       int fromAlpha, int toAlpha, int startDelay, int duration) {
        setVisibility(INVISIBLE);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(this, SCALE_X_PROPERTY, new float[]{fromScaleX, toScaleX});
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(this, SCALE_Y_PROPERTY, new float[]{fromScaleY, toScaleY});
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(this, ALPHA_PROPERTY, new float[]{fromAlpha, toAlpha});
        if (visibilityListener != null) {
            // The listener makes the view visible when the alpha animator starts, so it appears
            // only once a set actually begins changing it.
            animatorAlpha.addListener(visibilityListener);
        }
        AnimatorSet tmpAnimator = new AnimatorSet();
        tmpAnimator.playTogether(animatorAlpha);
        tmpAnimator.playTogether(animatorScaleX);
        tmpAnimator.playTogether(animatorScaleY);
        tmpAnimator.setInterpolator(interpolator);
        tmpAnimator.setStartDelay(startDelay);
        tmpAnimator.setDuration(duration);
        return tmpAnimator;
    }

    /**
     * Without a pulse set, this only redraws.
     */
    public void playAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.start();
        } else {
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Circle centres are the measured centre plus each offset; for example, in a 300 px wide
        // view centreX is 150 and bubble 3 sits 74 dp to its right.
        canvas.drawCircle(centerX + bubble1OffsetX, centerY + bubble1OffsetY, (float) bubble1Radius, paint);
        canvas.drawCircle(centerX + bubble2OffsetX, centerY + bubble2OffsetY, (float) bubble2Radius, paint);
        canvas.drawCircle(centerX + bubble3OffsetX, centerY + bubble3OffsetY, (float) bubble3Radius, paint);
        canvas.drawCircle(centerX + bubble4OffsetX, centerY + bubble4OffsetY, (float) bubble4Radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure so the bubbles stay centred after size changes.
        centerX = getMeasuredWidth()/2.f;
        centerY = getMeasuredHeight()/2.f;
    }

    /**
     * STATE_HIGH and any unmatched code, STATE_FULL included, fall back to blue.
     */
    public void setBubbleViewColor(int colorType) {
        int colorResId;
        switch (colorType) {
            case AccelerationBallController.STATE_MEDIUM:
                colorResId = R.color.acceleration_ball_bubble_orange;
                break;
            case AccelerationBallController.STATE_LOW:
                colorResId = R.color.acceleration_ball_bubble_red;
                break;
            case AccelerationBallController.STATE_HIGH:
            default:
                colorResId = R.color.acceleration_ball_bubble_blue;
                break;
        }
        paint.setColor(ContextCompat.getColor(getContext(), colorResId));
        invalidate();
    }
    public void playHideAnimation() {
        if (hideAnimator != null) {
            // A visible view is first reset to hidden, transparent and zero scale, so it does not
            // stay on screen at full size during the 1100 ms start delay.
            int visibility = super.getVisibility();
            if (visibility == View.VISIBLE) {
                super.setVisibility(INVISIBLE);
                super.setAlpha(0);
                super.setScaleX(0);
                super.setScaleY(0);
            }
            hideAnimator.start();
        } else {
            invalidate();
        }
    }
    /**
     * Only the start callback acts; end, cancel and repeat leave visibility as the animation left
     * it.
     */
    private class VisibilityListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
