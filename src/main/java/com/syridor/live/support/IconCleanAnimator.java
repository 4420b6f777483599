package com.syridor.live.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * "Cleans" an app icon on screen: the icon shakes, then shrinks and fades away. The callback hears
 * the start, the moment the shaking is over and the icon starts to vanish (progress), and the end.
 */
public class IconCleanAnimator {

    public abstract static class Callback {
        protected void onStart() {
        }

        protected void onProgress() {
        }

        protected void onFinish() {
        }
    }

    private final CleanAnimationConfig config;
    private Callback callback;
    private AnimatorSet running;

    public IconCleanAnimator(Context context, CleanAnimationConfig config) {
        this.config = config != null ? config : new CleanAnimationConfig();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param keepIcon true leaves the icon at its full size and alpha at the end; false leaves it
     *                 vanished.
     */
    public void start(final ImageView icon, final boolean keepIcon) {
        if (icon == null) {
            return;
        }
        release();
        ObjectAnimator shake = ObjectAnimator.ofFloat(icon, "rotation", 0f, -12f, 12f, 0f);
        shake.setDuration(config.shakeDuration / Math.max(1, config.shakeRepeat));
        shake.setRepeatCount(Math.max(0, config.shakeRepeat - 1));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(icon, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(icon, "scaleY", 1f, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(icon, "alpha", 1f, 0f);
        final AnimatorSet vanish = new AnimatorSet();
        vanish.playTogether(scaleX, scaleY, alpha);
        vanish.setDuration(config.vanishDuration);
        vanish.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) callback.onProgress();
            }
        });
        final AnimatorSet all = new AnimatorSet();
        all.playSequentially(shake, vanish);
        all.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                icon.setVisibility(View.VISIBLE);
                if (callback != null) callback.onStart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (keepIcon) {
                    icon.setScaleX(1f);
                    icon.setScaleY(1f);
                    icon.setAlpha(1f);
                }
                if (!cancelled && callback != null) callback.onFinish();
            }
        });
        running = all;
        all.start();
    }

    /** Stops a running animation without calling onFinish. */
    public void release() {
        AnimatorSet set = running;
        running = null;
        if (set != null) {
            set.cancel();
        }
    }
}
