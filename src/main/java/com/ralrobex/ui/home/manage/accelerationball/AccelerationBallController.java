/*
 * Drives an acceleration ball widget built from a wave ball, particle dots, a percent counter, a
 * spinning ring, a circle line, a shade and two release dots. The constructor binds the views from
 * a root and then builds one reusable AnimatorSet, so binding must happen first. Public calls can
 * animate the percent with the release-dot burst, replay the intro animations, or show a fixed
 * score, and updateColorByPercent maps a percent to one of four colour states. The manualProgress
 * flag, currentState and currentPercent are shared between these calls and the burst's end
 * listener.
 */
package com.ralrobex.ui.home.manage.accelerationball;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;

public class AccelerationBallController {

    /**
     * State codes are handed to the ball and dots views through applyColor; the thresholds are
     * inclusive lower bounds in percent, checked from MAX_PERCENT down in updateColorByPercent.
     */
    public static final int STATE_HIGH = 301;
    public static final int HIGH_THRESHOLD = 90;
    public static final int STATE_MEDIUM = 302;
    public static final int MEDIUM_THRESHOLD = 80;
    public static final int STATE_LOW = 303;
    public static final int STATE_FULL = 300;
    public static final int MAX_PERCENT = 100;
    /** 进度动画进行中时为 true，此时不根据百分比更新颜色 */
    private boolean manualProgress = false;
    private DotsView dotsView;
    private BallView ballView;
    private ImageView spinView;
    private ImageView shadeView;
    private TextView clickTipView;
    private NumberAnimTextView percentNumberView;
    private ImageView circleLine;
    /**
     * Last applied state; it starts at 0, which matches no state code, so the first
     * updateColorByPercent call always applies colours and backgrounds.
     */
    private int currentState;
    /**
     * Start value for the next number animation; it is set to each new target right after that
     * animation is started.
     */
    private float currentPercent;
    /**
     * Set only at the end of bindViews; while false, setProgressAnimated, resetToPercent,
     * setScore, setOnBallClickListener and applyColor return early.
     */
    private boolean initialized;
    /**
     * Built once in buildAnimators and restarted by each setProgressAnimated call.
     */
    private AnimatorSet setAnimator;
    private ImageView releaseDot1;
    private ImageView releaseDot2;

    /**
     * bindViews must come first because buildAnimators takes its Context from shadeView and
     * targets the bound views.
     */
    public AccelerationBallController(View rootView) {
        bindViews(rootView);
        buildAnimators();
    }

    private void applyColor(final int colorType) {
        if (!initialized) {
            return;
        }
        ballView.setBallColor(colorType);
        dotsView.setDotsColor(colorType);
    }

    /**
     * Creates a new animator on each call: one full turn in 1500 ms that speeds up, with the view
     * shown only from start to end.
     */
    private void startSpinAnimation() {
        if (spinView == null) {
            return;
        }

        final ObjectAnimator rotateSpinAnimator = ObjectAnimator.ofFloat(spinView, "rotation", 0.0f, 360.0f);
        rotateSpinAnimator.setDuration(1500);
        rotateSpinAnimator.setInterpolator(new AccelerateInterpolator());
        rotateSpinAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                spinView.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) { spinView.setVisibility(View.INVISIBLE); }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        rotateSpinAnimator.start();
    }

    private void bindViews(View root) {
        if (root == null) {
            return;
        }

         this.percentNumberView = root.findViewById(R.id.tv_acceleration_ball_percent_number);
        TextView tvBallPercentSign = root.findViewById(R.id.tv_acceleration_ball_tip);
         this.dotsView = root.findViewById(R.id.dots);
         this.ballView = root.findViewById(R.id.wave_acceleration_ball);
         this.spinView = root.findViewById(R.id.spin_view);
         this.shadeView = root.findViewById(R.id.shade_view);
         this.clickTipView = root.findViewById(R.id.tv_acceleration_click_tip);
         this.circleLine = root.findViewById(R.id.iv_circle_line);
        percentNumberView.bindViews(this, clickTipView, tvBallPercentSign);
        releaseDot1 = root.findViewById(R.id.iv_release_dot1);
        releaseDot2 = root.findViewById(R.id.iv_release_dot2);
        initialized = true;

    }

    /**
     * Loads the XML scale animation fresh on each call and replaces its interpolator with an
     * accelerating one.
     */
    private void startCircleLineAnimation() {
        if (circleLine == null) return;

        Animation scale = AnimationUtils.loadAnimation(circleLine.getContext(), R.anim.anim_circle_line);
        scale.setInterpolator(new AccelerateInterpolator());
        circleLine.startAnimation(scale);
    }

    /**
     * Phase one grows the shade together with both release dots; phase two starts after phase one
     * ends, shrinking the shade and dot2 while dot1 rotates. Dot2 reuses the shade's grow and
     * shrink resources, so the two move in step.
     */
    private void buildAnimators() {
        setAnimator = new AnimatorSet();

        final Context context = shadeView.getContext();
        final Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.anim_ball_scale_anim);
        Animator shadeScaleBigAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_shade_scale_big);
        shadeScaleBigAnim.setTarget(shadeView);
        Animator shadeScaleSmallAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_shade_scale_small);
        shadeScaleSmallAnim.setTarget(shadeView);
        // When the shrink phase begins, the ball plays its scale animation and the dots burst;
        // when it ends, the colour state is fixed from currentPercent.
        shadeScaleSmallAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ballView.startAnimation(scaleAnim);
                dotsView.startBurst();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only exactly 100 gives the full state; any other value, for example 85, ends
                // blue (high) here, even though updateColorByPercent would choose orange for 85.
                if (currentPercent == 100) {
                    applyColor(STATE_FULL);
                    currentState = STATE_FULL;
                } else {
                    applyColor(STATE_HIGH);
                    circleLine.setBackgroundResource(R.drawable.jsq_line_blue);
                    shadeView.setBackgroundResource(R.drawable.jsq_img_fan_blue);
                    releaseDot1.setBackgroundResource(R.drawable.jsq_lizi_blue_01);
                    releaseDot2.setBackgroundResource(R.drawable.jsq_lizi_blue_02);
                    currentState = STATE_HIGH;
                }
            }
        });

        Animator releaseDot1ScaleBigAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_dot1_scale);
        releaseDot1ScaleBigAnim.setTarget(releaseDot1);
        Animator releaseDot1RotateAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_dot1_rotate);
        releaseDot1RotateAnim.setTarget(releaseDot1);

        Animator releaseDot2ScaleBigAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_shade_scale_big);
        releaseDot2ScaleBigAnim.setTarget(releaseDot2);
        Animator releaseDot2ScaleSmallAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_shade_scale_small);
        releaseDot2ScaleSmallAnim.setTarget(releaseDot2);

        // The ball is disabled while the set plays, so it ignores clicks, and is enabled again
        // when the set ends.
        setAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) { ballView.setEnabled(false); }
            @Override public void onAnimationEnd(Animator animation) { ballView.setEnabled(true); }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        setAnimator.play(shadeScaleSmallAnim).after(shadeScaleBigAnim);
        setAnimator.play(shadeScaleBigAnim).with(releaseDot1ScaleBigAnim);
        setAnimator.play(shadeScaleBigAnim).with(releaseDot2ScaleBigAnim);
        setAnimator.play(shadeScaleSmallAnim).with(releaseDot1RotateAnim);
        setAnimator.play(shadeScaleSmallAnim).with(releaseDot2ScaleSmallAnim);
    }

    private void startAnimators() {
        if (setAnimator != null) {
            shadeView.setVisibility(View.VISIBLE);
            releaseDot1.setVisibility(View.VISIBLE);
            releaseDot2.setVisibility(View.VISIBLE);
            setAnimator.start();
        }
    }

    /**
     * 进度从当前百分比变化到 targetPercent，并播放释放粒子的动画
     */
    public void setProgressAnimated(final int targetPercent) {
        // Setting manualProgress blocks updateColorByPercent until resetToPercent clears it, which
        // leaves colouring to the burst's end listener. Example: going from 72 to 100, the counter
        // runs from 72 to 100, currentPercent becomes 100 at once, and the end of the shrink phase
        // applies the full state.
        if (!initialized) {
            return;
        }

        manualProgress = true;
        percentNumberView.animateNumber(currentPercent, targetPercent);
        currentPercent = targetPercent;
        startAnimators();
    }

    /**
     * 重置为给定百分比，并播放球体、粒子、圆环和自旋动画
     */
    public void resetToPercent(int targetPercent) {
        if (!initialized) {
            return;
        }
        // Clearing the flag lets percent-driven colour updates resume. currentPercent is set last,
        // so the next setProgressAnimated counts from targetPercent.
        manualProgress = false;
        percentNumberView.animateFromMax(targetPercent);
        ballView.startRotation();
        dotsView.startProgress();
        startCircleLineAnimation();
        startSpinAnimation();
        currentPercent = targetPercent;
    }

    /**
     * 根据百分比更新颜色/状态/粒子/圆环；进度动画进行中时跳过。
     */
    void updateColorByPercent(float targetPercent) {
        // Tiers, highest first: 100 or more is full, 90 up to below 100 is high (blue), 80 up to
        // below 90 is medium (orange), and below 80 is low (red). For example, 85 gives orange and
        // 79.5 gives red.
        if (manualProgress) {
            return;
        }
        if (targetPercent >= MAX_PERCENT) {
            // Each tier recolours only when the state changes, so repeated calls within one tier
            // do nothing. The full tier changes only the ball and dots and keeps the line, shade
            // and release-dot drawables from the previous tier.
            if (currentState != STATE_FULL) {
                applyColor(STATE_FULL);
            }
            currentState = STATE_FULL;
        } else if (targetPercent >= HIGH_THRESHOLD) {
            if (currentState != STATE_HIGH) {
                applyColor(STATE_HIGH);
                circleLine.setBackgroundResource(R.drawable.jsq_line_blue);
                shadeView.setBackgroundResource(R.drawable.jsq_img_fan_blue);
                releaseDot1.setBackgroundResource(R.drawable.jsq_lizi_blue_01);
                releaseDot2.setBackgroundResource(R.drawable.jsq_lizi_blue_02);
                currentState = STATE_HIGH;
            }
        } else if (targetPercent >= MEDIUM_THRESHOLD) {
            if (currentState != STATE_MEDIUM) {
                applyColor(STATE_MEDIUM);
                circleLine.setBackgroundResource(R.drawable.jsq_line_orange);
                shadeView.setBackgroundResource(R.drawable.jsq_img_fan_orange);
                releaseDot1.setBackgroundResource(R.drawable.jsq_lizi_orange_01);
                releaseDot2.setBackgroundResource(R.drawable.jsq_lizi_orange_02);
                currentState = STATE_MEDIUM;
            }
        } else {
            if (currentState != STATE_LOW) {
                applyColor(STATE_LOW);
                circleLine.setBackgroundResource(R.drawable.jsq_line_red);
                shadeView.setBackgroundResource(R.drawable.jsq_img_fan_red);
                releaseDot1.setBackgroundResource(R.drawable.jsq_lizi_red_01);
                releaseDot2.setBackgroundResource(R.drawable.jsq_lizi_red_02);
                currentState = STATE_LOW;
            }
        }
    }

    /**
     * 显示分数，并按是否满分设置球体颜色
     */
    public void setScore(int score) {
        // Recolours the ball only, not the dots, and leaves currentState and currentPercent
        // unchanged; any score other than exactly 100 uses the high colour.
        if (!initialized) {
            return;
        }
        percentNumberView.showNumber(score);

        if(score == 100){
            ballView.setBallColor(STATE_FULL);
        }else {
            ballView.setBallColor(STATE_HIGH);
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnBallClickListener(final OnBallClickListener listener) {
        // Does nothing before binding or for a null listener; otherwise it replaces any click
        // listener already set on the ball.
        if (!initialized || listener == null) {
            return;
        }
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBallClick();
            }
        });
    }

    /**
     * Callback fired on each click of the ball view.
     */
    public interface OnBallClickListener {
        void onBallClick();
    }
}
