/*
 * Checks whether a context is still usable by unwrapping it down to a possible Activity and
 * looking at that activity's lifecycle.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether a context can still be used for views and image loads.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * False for null and for an activity (or a wrapper of one) that is finishing or destroyed.
     */
    public static boolean isValid(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        // The loop unwraps ContextWrapper layers until it reaches an Activity, a plain context, a
        // null base or a wrapper that wraps itself. The last check keeps a self-wrapping context
        // from looping forever.
        while (!(base instanceof Activity) && base instanceof ContextWrapper
                && ((ContextWrapper) base).getBaseContext() != null
                && ((ContextWrapper) base).getBaseContext() != base) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context with no Activity underneath, such as the application context, counts as valid.
        return true;
    }
}
