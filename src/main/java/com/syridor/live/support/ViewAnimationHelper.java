/*
 * Static helpers that show a view with a 300 ms fade from transparent or hide it at once; both
 * return early on a null view.
 */
package com.syridor.live.support;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Small view animations of the clean pages.
 */
public class ViewAnimationHelper {
    private static final long FADE_IN_MS = 300L;

    /** Fades the view in and makes it visible. */
    public static void animateIn(Context context, View view) {
        if (view == null) {
            return;
        }
        // Made visible before the animation starts, so the view is laid out and drawn while its
        // alpha goes from 0 to 1.
        view.setVisibility(View.VISIBLE);
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(FADE_IN_MS);
        view.startAnimation(fadeIn);
    }

    /** Stops the view's animation and hides it. */
    public static void hideAnimation(Context context, View view) {
        if (view == null) {
            return;
        }
        // Cancels a fade still running; GONE then also frees the view's layout space.
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }
}
