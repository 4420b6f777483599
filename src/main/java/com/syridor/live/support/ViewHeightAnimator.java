/*
 * Changes a view's layout height frame by frame with an int ValueAnimator lasting 800 ms.
 * createAnimator builds the animator and its update step; both animateHeight forms start it and
 * return it so callers can cancel it.
 */
package com.syridor.live.support;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's layout height.
 */
public class ViewHeightAnimator {
    private static final long DURATION_MS = 800L;

    /** Animates the view's height from one pixel size to another over 800 ms. */
    public static ValueAnimator animateHeight(final View view, int fromHeight, int toHeight) {
        return animateHeight(view, fromHeight, toHeight, null);
    }

    /** Like animateHeight, but the listener is told of the run (added before it starts). */
    public static ValueAnimator animateHeight(final View view, int fromHeight, int toHeight,
                                              android.animation.Animator.AnimatorListener listener) {
        ValueAnimator animator = createAnimator(view, fromHeight, toHeight);
        // The listener is added before start so its onAnimationStart call is not missed.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    /** A height animator over 800 ms that is not started, for the caller to set up and play. */
    public static ValueAnimator createAnimator(final View view, int fromHeight, int toHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the current int into LayoutParams.height and sets the params
                // again, which makes the view lay out anew; a view with no LayoutParams is skipped
                // on every frame.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                }
            }
        });
        return animator;
    }
}
