package com.syridor.live;

import android.os.SystemClock;

/**
 * How long the app's process has been alive, for the debug page.
 */
public final class TimeStatistics {

    private static final TimeStatistics INSTANCE = new TimeStatistics();

    private final long startElapsed = SystemClock.elapsedRealtime();

    private TimeStatistics() {
    }

    public static TimeStatistics get() {
        return INSTANCE;
    }

    /** Minutes since this class was first used in the process. */
    public long getAppAliveTime() {
        return (SystemClock.elapsedRealtime() - startElapsed) / 60000L;
    }
}
