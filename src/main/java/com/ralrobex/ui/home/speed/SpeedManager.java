/*
 * Singleton that works out the speed score on demand from the last speed-up time and
 * MemoryMonitor's used percent; it keeps no state of its own.
 */
package com.ralrobex.ui.home.speed;

import android.content.Context;

import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.MemoryMonitor;

/**
 * The phone's speed score: 100 for {@link #FRESH_MS} after a speed-up
 * (CleanPreferences.getSpeedUpFinishTime), otherwise it falls with memory use, a quarter point per
 * used percent (40% used gives 90, 80% gives 80).
 */
public class SpeedManager {

    static final long FRESH_MS = 3 * 60 * 1000L;

    private static final SpeedManager INSTANCE = new SpeedManager();

    public static SpeedManager getInstance() {
        return INSTANCE;
    }

    public int getScore(Context context) {
        // Inside the fresh window the memory reading is skipped entirely.
        if (System.currentTimeMillis() - CleanPreferences.getSpeedUpFinishTime() < FRESH_MS) {
            return 100;
        }
        int used = MemoryMonitor.getInstance().getUsedPercent(context);
        // Integer division drops fractions, so 43% used gives 43 / 4 = 10 and a score of 90. The
        // clamp keeps out-of-range percentages within 0-100.
        return Math.max(0, Math.min(100, 100 - used / 4));
    }
}
