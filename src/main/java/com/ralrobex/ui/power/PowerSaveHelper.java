/*
 * Decides whether power saving may run again by comparing the current time with the stored finish
 * time.
 */
package com.ralrobex.ui.power;

import com.ralrobex.util.CleanPreferences;

/**
 * Power saving is offered again {@link #COOLDOWN_MS} after the last finished run
 * (CleanPreferences.recordCleanPowerFinishTime).
 */
public final class PowerSaveHelper {

    public static final long COOLDOWN_MS = 30 * 60 * 1000L;

    private PowerSaveHelper() {
    }

    public static boolean isCooldownOver() {
        // A run finished 20 minutes ago gives 1,200,000 ms, which is below 1,800,000, so the
        // result is false.
        return System.currentTimeMillis() - CleanPreferences.getCleanPowerFinishTime() >= COOLDOWN_MS;
    }
}
