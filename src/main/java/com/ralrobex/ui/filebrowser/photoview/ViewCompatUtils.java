/*
 * Version-dependent helpers for touch and animation code. One extracts the pointer index from a
 * MotionEvent action value, using the mask and shift constants chosen by the running SDK level.
 * The other runs a Runnable on the next animation frame on API 16 and later, or after a fixed
 * delay on older releases.
 */
package com.ralrobex.ui.filebrowser.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewCompat工具类
 */
public class ViewCompatUtils {
    /**
     * Delay for the pre-16 fallback, roughly one frame at 60 frames per second.
     */
    private static final int FRAME_DELAY_MS = 16;

    /**
     * @param action The action as returned by {@link MotionEvent#getAction()}.
     * @return The pointer index encoded in the action.
     */
    public static int getActionIndex(int action) {
        if (Build.VERSION.SDK_INT >= 11) {
            return getActionIndexApi11(action);
        }
        return getActionIndexLegacy(action);
    }

    /**
     * A null view gets no callback on either path.
     */
    public static void postOnAnimationOrDelay(View v, Runnable animation) {
        if (Build.VERSION.SDK_INT >= 16) {
            postOnAnimationCompat(v, animation);
        } else if (v != null) {
            v.postDelayed(animation, FRAME_DELAY_MS);
        }
    }

    @TargetApi(11)
    private static int getActionIndexApi11(int action) {
        // Example: action 0x0105 masked with 0xff00 gives 0x0100, and shifting right by 8 gives
        // pointer index 1.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    @TargetApi(5)
    private static int getActionIndexLegacy(int action) {
        return (action & MotionEvent.ACTION_POINTER_ID_MASK)
                >> MotionEvent.ACTION_POINTER_ID_SHIFT;
    }

    @TargetApi(16)
    private static void postOnAnimationCompat(View v, Runnable animation) {
        if (v != null) {
            v.postOnAnimation(animation);
        }
    }
}
