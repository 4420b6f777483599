/*
 * Keeps one process-wide Context, and a short logcat tag taken from it, set by init and read
 * statically by code with no context of its own. Both fields are volatile, so a value set on one
 * thread is seen on others.
 */
package com.syridor.live.support;

import android.content.Context;
import android.text.TextUtils;

/**
 * Holds the application context for code that has no context of its own, and the logcat tag of
 * the app. init keeps the application context of whatever it is given; a null context leaves the
 * current one in place.
 */
public final class AppContext {
    private static volatile Context context;
    private static volatile String tag = "App";

    private AppContext() {
    }

    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        // Falls back to ctx itself when it reports no application context.
        context = app != null ? app : ctx;
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            // Keeps the text after the last dot: x.y.cleaner gives cleaner. A name with no dot is
            // kept whole, because lastIndexOf returns -1 and the substring starts at 0.
            tag = packageName.substring(packageName.lastIndexOf('.') + 1);
        }
    }

    /**
     * The application context, or null before init.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * The app's package name, or "" before init.
     */
    public static String getPackageName() {
        // Read once into a local, so a concurrent init cannot change it between the null check and
        // the call.
        Context ctx = context;
        return ctx == null ? "" : ctx.getPackageName();
    }

    /**
     * The app's logcat tag: the last part of its package name, "App" before init.
     */
    public static String getTag() {
        return tag;
    }
}
