/*
 * Animates a six-sector prize wheel in two stages. startIdleAnimation() plays a rotation loaded
 * from resources while a result is fetched. spinTo(position) then waits two seconds and plays a
 * three-second decelerating rotation that stops on that position's sector. When that spin ends,
 * the spinning flag clears and the reward listener receives the position. The host supplies the
 * start button's click handler and decides when to call these methods.
 */
package com.syridor.sign.award;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;

import com.syridor.sign.R;

public class CircleAwardView extends RelativeLayout {

    /**
     * Receives the sector index once the final spin animation has finished.
     */
    abstract static class RewardListener {

        public abstract void onReward(int position);

    }

    private RewardListener rewardListener;

    private View turntableView;
    private View startButton;

    /**
     * Set by startIdleAnimation and cleared only when the final spin ends, so repeated start
     * requests in between leave the running animation alone.
     */
    private boolean spinning;
    /**
     * The sector the wheel stops on; it stays 5 until spinTo supplies one.
     */
    private int winPosition = 5;
    private Animation idleAnimation;
    private Animation spinAnimation;

    private int sectorCount = 6;

    public CircleAwardView(Context context) {
        this(context, null);
    }

    public CircleAwardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAwardView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.sign_circle_turn_view, this);
        bindViews();
    }

    private void bindViews() {
        turntableView = findViewById(R.id.id_lucky_turntable);
        startButton = findViewById(R.id.id_start_btn);
    }

    private void startDelayedSpin() {
        startSpinAnimation();
    }

    private void startSpinAnimation() {
        // Integer division gives 60 degrees per sector. For example, winPosition 4 gives 240, and
        // the end angle of 961 leaves the wheel at 241 degrees after two full turns.
        float targetStartRotate = (360 / sectorCount) * winPosition;    // 停留的方向
        float targetEndRotate = targetStartRotate + 720f + 1f;  // 旋转两圈以上，再加1度

        // The rotation always starts from 0 and pivots on the view's centre, whatever angle the
        // idle animation had reached.
        spinAnimation = new RotateAnimation(0, targetEndRotate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(3000);
        spinAnimation.setRepeatCount(0);
        // Keeps the final angle after the animation ends, since the shown code never rotates the
        // view itself.
        spinAnimation.setFillAfter(true);

        spinAnimation.setInterpolator(new DecelerateInterpolator());
        spinAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                spinning = false;
                if (rewardListener != null) {
                    rewardListener.onReward(winPosition);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        turntableView.startAnimation(spinAnimation);

        // The spin has already replaced the idle animation on the turntable, so cancelling it here
        // only ends its run.
        if (idleAnimation != null) {
            idleAnimation.cancel();
        }
    }

    public void startIdleAnimation() {
        if (idleAnimation == null) {
            idleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        }
        if (spinning) return;
        spinning = true;
        // The animation is loaded once and reused; reset() rewinds it so each run starts from its
        // first frame.
        idleAnimation.reset();
        turntableView.startAnimation(idleAnimation);

        // Cancels a previous spin that is still holding its end angle, so the wheel can turn
        // again.
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
    }

    /**
     * 开始旋转到对应的位置
     *
     * @param position 目标位置
     */
    public void spinTo(int position) {
        winPosition = position;

        // Posts to the main looper, so the spin starts on the UI thread whichever thread calls
        // this, and the idle rotation shows for at least two seconds. winPosition is read only
        // when the spin starts, so a second call within that window makes both spins use the newer
        // position.
        new Handler(Looper.getMainLooper()).postDelayed(() -> startDelayedSpin(), 2000);
    }

    public void setRewardViewListener(RewardListener listener) {
        this.rewardListener = listener;
    }

    public void setStartBtnClickListener(OnClickListener clickListener) {
        // Attaches the handler only if the start button was found in the inflated layout.
        if (this.startButton != null) {
            startButton.setOnClickListener(clickListener);
        }
    }

}
