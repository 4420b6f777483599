/*
 * Writes warning-level messages to logcat under one fixed tag.
 */
package com.ralrobex.util;

import android.util.Log;

/**
 * Records a failure the screen chose to swallow, in the system log.
 */
public final class LogUtils {

    private static final String TAG = "CleanLog";

    private LogUtils() {
    }

    public static void recordLog(String message) {
        // String.valueOf turns a null message into "null", since Log.w does not accept a null
        // message.
        Log.w(TAG, String.valueOf(message));
    }
}
