/*
 * Posts, delays and cancels Runnables on one Handler tied to the main Looper, so they run on the
 * UI thread whatever thread calls.
 */
package com.syridor.common;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    private static Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {

    }

    public static void removeCallbacks(Runnable runnable) {
        // Cancels only pending posts of this exact Runnable instance; a lambda created anew will
        // not match an earlier one.
        handler.removeCallbacks(runnable);
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
