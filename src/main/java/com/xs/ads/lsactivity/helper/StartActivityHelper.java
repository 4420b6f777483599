/*
 * Starts activities for the outside-app pages from any context. startActivity fills in the target
 * class when the intent names none, adds NEW_TASK for non-activity contexts, and turns a refused
 * start into a logged false. startOutSideActivity builds an explicit intent for a class and passes
 * it through the same path.
 */
package com.xs.ads.lsactivity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syridor.common.Logger;

/**
 * Starts the pages of the outside features (lock screen, charging page, template popup) from a
 * receiver or service: in a task of their own when the caller is no activity. A start the system
 * refuses is logged and dropped.
 */
public final class StartActivityHelper {

    private StartActivityHelper() {
    }

    public static boolean startActivity(Context context, Intent intent, Class<?> target) {
        if (context == null || intent == null) {
            return false;
        }
        // A component already set on the intent takes precedence over target.
        if (intent.getComponent() == null && target != null) {
            intent.setClass(context, target);
        }
        if (!(context instanceof Activity)) {
            // Starting from a context that is not an activity requires NEW_TASK; without it the
            // system throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Logger.printObject("体外页面启动失败：" + target + " " + e);
            return false;
        }
    }

    public static boolean startOutSideActivity(Context context, Class<?> target) {
        if (context == null || target == null) {
            return false;
        }
        return startActivity(context, new Intent(context, target), target);
    }
}
