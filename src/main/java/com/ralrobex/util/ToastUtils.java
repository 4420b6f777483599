/*
 * Shows toasts on the application context, so a toast does not hold a reference to the activity
 * that asked for it. A null context or text is ignored.
 */
package com.ralrobex.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts by text or string resource; a null context shows nothing.
 */
public class ToastUtils {

    public static void showShortToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showShortToastRes(Context context, int resId) {
        // The null check comes before getString, because getString would throw on a null context.
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToastRes(Context context, int resId) {
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        // Toast.makeText needs a thread with a Looper, so callers are expected to be on the main
        // thread.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
