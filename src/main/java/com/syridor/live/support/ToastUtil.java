/*
 * Every overload funnels into show(Context, CharSequence), which ignores a null context or an
 * empty text and shows a short toast with the application context rather than the context passed
 * in.
 */
package com.syridor.live.support;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource; an empty text or a null context shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // A resource whose string is empty ends up showing nothing.
        show(context, context.getString(resId));
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}
