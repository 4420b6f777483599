/*
 * Keeps a daily running total in two preferences. record is synchronized, so two calls in the same
 * process cannot both read the old total.
 */
package com.syridor.live.support;

import android.text.TextUtils;

/**
 * Counts finished rewarded videos per day in PrefsUtil: "clean_stats_day" holds the day
 * (DateStamp.now()) and "clean_stats_count" that day's count.
 */
public final class CleanStats {
    private static final String KEY_DAY = "clean_stats_day";
    private static final String KEY_COUNT = "clean_stats_count";

    private CleanStats() {
    }

    /**
     * Adds count to today's total; the total starts again from 0 on a new day.
     */
    public static synchronized void record(int count) {
        String today = DateStamp.now();
        int total = 0;
        // Keeps the old count only if it was stored today, e.g. day matches and count 5 then
        // record(1) stores 6; a stored earlier day gives 0 + 1 = 1.
        if (TextUtils.equals(PrefsUtil.getString(KEY_DAY, ""), today)) {
            total = PrefsUtil.getInt(KEY_COUNT, 0);
        }
        // Always rewrites the day, which starts a new count when the day has changed.
        PrefsUtil.putString(KEY_DAY, today);
        PrefsUtil.putInt(KEY_COUNT, total + count);
    }
}
