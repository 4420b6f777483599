package com.syridor.live.support;

import android.content.Context;

/**
 * The start time that splash style windows are measured from: the first time it is asked for,
 * kept in PrefsUtil from then on.
 */
public final class SplashTimeStore {
    private static final String KEY_START_TIME = "splash_start_time";

    private SplashTimeStore() {
    }

    public static synchronized long getStartTime(Context context) {
        long startTime = PrefsUtil.getLong(KEY_START_TIME, 0L);
        if (startTime <= 0L) {
            startTime = System.currentTimeMillis();
            PrefsUtil.putLong(KEY_START_TIME, startTime);
        }
        return startTime;
    }
}
