/*
 * Stores the RAM-clean interval in minutes and the time of the last clean through PrefsUtil.
 */
package com.syridor.live.support;

public class CleanRamConfig {
    private static final String LAST_CLEAN_RAM_TIME_KEY = "key_last_clean_ram_time";
    private static final String CLEAN_RAM_INTERVAL_KEY = "key_clean_ram_interval_minute";

    public static void setCleanRamIntervalMinutes(long interval) {
        // Negative intervals are stored as 0.
        if (interval < 0) {
            interval = 0;
        }
        PrefsUtil.putLong(CLEAN_RAM_INTERVAL_KEY, interval);
    }

    public static long getCleanRamIntervalMinutes() {
        // Defaults to 6 * 60 = 360 minutes when nothing has been stored.
        return PrefsUtil.getLong(CLEAN_RAM_INTERVAL_KEY, 6 * 60L);
    }

    public static long getLastCleanRamTime() {
        return PrefsUtil.getLong(LAST_CLEAN_RAM_TIME_KEY, 0L);
    }

    public static void setLastCleanRamTime(long time) {
        PrefsUtil.putLong(LAST_CLEAN_RAM_TIME_KEY, time);
    }
}
