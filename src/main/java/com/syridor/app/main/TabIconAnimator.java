/*
 * Runs the two icon transitions of a tab: selecting fades the plain icon up and out while the
 * selected icon and its background bounce up into place, and deselecting sinks and fades the
 * selected pair while the plain icon drops back in from above. showSelected fills bounceSet and
 * fadeOutSet, and hideSelected fills iconHideSet and midShowSet. Both first finish whatever is
 * still running, so each transition starts from settled values. Visibility is switched in animator
 * listeners, and the ConstraintLayout Group hides or shows all its referenced views at once.
 * cancelAnimations stops all four sets when the host view goes away.
 */
package com.syridor.app.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.syridor.live.support.DensityUtils;

/**
 * 图标动画控制器
 *
 * 动画组成：
 * 1. 选中状态：原图标上移渐隐 + 选中图标上滑动入
 * 2. 选中→未选中：选中图标+背景下沉渐隐 + 原图标从上方下滑入位
 * 3. 曲线：OvershootInterpolator（回弹感）
 */
public class TabIconAnimator {

    private static final long BOUNCE_DURATION = 400L;            // 回弹动画总时长
    private static final long FADE_OUT_DURATION = 100L;          // 原图标快速消失时长
    private static final long ICON_HIDE_DURATION = 150L;         // 选中图标→下沉隐藏时长
    private static final long ICON_FADE_DURATION = 200L;         // 选中图标渐显时长
    private static final long SLIDE_OFFSET_DP = 6L;             // 滑动偏移距离(dp)
    /**
     * The 120ms delay against a 150ms hide means the plain icon starts returning 30ms before the
     * selected pair has finished sinking, so the two overlap; the return ends at 120 + 300 =
     * 420ms.
     */
    private static final long MID_SHOW_DELAY = 120L;             // 原图标从上方下滑入位延迟
    private static final long MID_SHOW_DURATION = 300L;          // 原图标从上方下滑入位时长

    /**
     * One field per phase is kept so that the next transition, or a detach, can stop whichever set
     * is still running.
     */
    private AnimatorSet bounceSet;
    private AnimatorSet fadeOutSet;
    private AnimatorSet iconHideSet;
    private AnimatorSet midShowSet;

    /**
     * end() rather than cancel() jumps each running set to its final values and runs its end
     * listener. The visibility the previous transition would have left is therefore applied before
     * the new one starts, and the fields are cleared so finished sets are not touched again.
     */
    private void cancelAll() {
        if (fadeOutSet != null) {
            fadeOutSet.end();
            fadeOutSet = null;
        }
        if (bounceSet != null) {
            bounceSet.end();
            bounceSet = null;
        }
        if (iconHideSet != null) {
            iconHideSet.end();
            iconHideSet = null;
        }
        if (midShowSet != null) {
            midShowSet.end();
            midShowSet = null;
        }
    }

    /**
     * 触发选中状态动画：
     * 1. 原图标快速上移渐隐
     * 2. 选中图标 + 背景同时回弹滑入
     */
    public void showSelected(Group selectedGroup, ImageView midIcon,
                              ImageView iconSelected, View iconSelectedBack) {
        // Finishing the previous transition first keeps two sets from animating the same alpha and
        // translation properties on a quick reselect.
        cancelAll();
        // hideSelected leaves both views at alpha 0, so alpha is restored before they slide back
        // in.
        iconSelected.setAlpha(1f);
        iconSelectedBack.setAlpha(1f);
        // The same offset is used both ways: the outgoing icon rises 6dp and the incoming views
        // start 6dp below rest, so the motion reads as one vertical slide.
        float offset = DensityUtils.dpToPx(selectedGroup.getContext(), SLIDE_OFFSET_DP);

        // 1. 原图标快速上移渐隐
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(midIcon, "alpha", 1f, 0f);
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(midIcon, "translationY", 0f, -offset);

        fadeOutSet = new AnimatorSet();
        fadeOutSet.setDuration(FADE_OUT_DURATION);
        fadeOutSet.playTogether(fadeOut, slideUp);
        fadeOutSet.addListener(new Animator.AnimatorListener() {
            // Forcing VISIBLE at the start makes the fade-out visible even if an earlier
            // transition left the icon GONE; GONE at the end removes it from layout once it is
            // transparent.
            @Override public void onAnimationStart(Animator animation) {midIcon.setVisibility(View.VISIBLE);}
            @Override
            public void onAnimationEnd(Animator animation) {
                midIcon.setVisibility(View.GONE);
            }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        fadeOutSet.start();

        // 2. 选中图标 0.5→1.0 alpha + 位移回弹
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(iconSelected, "alpha", 0.5f, 1f);
        slideIn.setDuration(ICON_FADE_DURATION);

        ObjectAnimator slideInBack = ObjectAnimator.ofFloat(iconSelectedBack, "alpha", 0.5f, 1f);
        slideInBack.setDuration(ICON_FADE_DURATION);

        // The selected icon and its background both start offset pixels below rest and rise to 0
        // together, so they move as one unit.
        ObjectAnimator transBack = ObjectAnimator.ofFloat(iconSelectedBack, "translationY", offset, 0f);
        ObjectAnimator transIcon = ObjectAnimator.ofFloat(iconSelected, "translationY", offset, 0f);

        // 回弹曲线
        OvershootInterpolator interpolator = new OvershootInterpolator(4f);
        transIcon.setInterpolator(interpolator);
        transBack.setInterpolator(interpolator);

        bounceSet = new AnimatorSet();
        bounceSet.setDuration(BOUNCE_DURATION);
        bounceSet.playTogether(transBack, transIcon);
        bounceSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The Group's visibility is applied to every view it references, so the selected
                // icon and background appear as the bounce begins.
                selectedGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Repeating the fade-out's end state keeps the final layout the same whichever of
                // the two sets finishes last.
                midIcon.setVisibility(View.GONE);
                selectedGroup.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        bounceSet.start();
    }

    /**
     * 取消所有正在进行的动画
     */
    public void cancelAnimations() {
        // Unlike cancelAll, cancel() stops each set where it stands instead of jumping to final
        // values, and the references are kept; TabItemView calls this on detach.
        if (fadeOutSet != null) {
            fadeOutSet.cancel();
        }
        if (bounceSet != null) {
            bounceSet.cancel();
        }
        if (iconHideSet != null) {
            iconHideSet.cancel();
        }
        if (midShowSet != null) {
            midShowSet.cancel();
        }
    }

    /**
     * 触发取消选中状态动画：
     * 1. 选中图标 + 背景同时下沉渐隐
     * 2. 原图标从上方正常下滑入位
     */
    public void hideSelected(Group selectedGroup, ImageView midIcon,
                              ImageView iconSelected, View iconSelectedBack) {
        // Transitions still running from showSelected are finished first, so the sink always
        // starts from rest at full alpha.
        cancelAll();
        float offset = DensityUtils.dpToPx(selectedGroup.getContext(), SLIDE_OFFSET_DP);

        // 1. 选中图标快速下沉消失
        ObjectAnimator fadeBack = ObjectAnimator.ofFloat(iconSelected, "alpha", 1f, 0f);
        ObjectAnimator aFadeBack = ObjectAnimator.ofFloat(iconSelectedBack, "alpha", 1f, 0f);
        ObjectAnimator aTransBack = ObjectAnimator.ofFloat(iconSelectedBack, "translationY", 0f, offset);
        // Both views sink from rest to offset pixels below while fading to 0, all within 150ms.
        ObjectAnimator aTransIcon = ObjectAnimator.ofFloat(iconSelected, "translationY", 0f, offset);

        iconHideSet = new AnimatorSet();
        iconHideSet.setDuration(ICON_HIDE_DURATION);
        iconHideSet.playTogether(fadeBack, aFadeBack, aTransBack, aTransIcon);
        iconHideSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                selectedGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE collapses the selected views once they are invisible; their alpha stays at
                // 0 until showSelected resets it.
                selectedGroup.setVisibility(View.GONE);
            }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        iconHideSet.start();

        // 2. 原图标延迟后从上方下滑入位
        ObjectAnimator midFadeIn = ObjectAnimator.ofFloat(midIcon, "alpha", 0f, 1f);
        // The icon enters from offset pixels above, where showSelected's slide-up left it, and
        // falls back to 0 while fading in.
        ObjectAnimator midSlideIn = ObjectAnimator.ofFloat(midIcon, "translationY", -offset, 0f);
        midShowSet = new AnimatorSet();
        midShowSet.setStartDelay(MID_SHOW_DELAY);
        midShowSet.setDuration(MID_SHOW_DURATION);
        midShowSet.playTogether(midFadeIn, midSlideIn);
        midShowSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                selectedGroup.setVisibility(View.VISIBLE);
                // The icon is made visible again here because showSelected's fade-out left it
                // GONE.
                midIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                midIcon.setVisibility(View.VISIBLE);
                // This set's start listener can make the group visible again after the hide, so
                // GONE is reapplied when the return finishes.
                selectedGroup.setVisibility(View.GONE);
            }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        midShowSet.start();
    }
}
