package com.syridor.live.support;

import android.content.Context;

/**
 * Action names of the app's own broadcasts: prefixed with the package name, so that no other
 * app's broadcast matches.
 */
public final class ActionUtils {

    private ActionUtils() {
    }

    public static String getAction(Context context, int action) {
        String name;
        switch (action) {
            case ActionMatcher.BATTERY_ACTION:
                name = "BATTERY_CHANGED";
                break;
            default:
                name = "ACTION_" + action;
                break;
        }
        return context.getPackageName() + ".action." + name;
    }
}
