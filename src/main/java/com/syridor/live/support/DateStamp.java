/*
 * Static helpers that return the current local day stamp, two fixed package-name lists, a
 * per-activity mark in preferences, and a readable byte size.
 */
package com.syridor.live.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day stamps in local time, used to group log files and daily counters by day.
 */
public final class DateStamp {

    private DateStamp() {
    }

    /**
     * Today as yyyy-MM-dd, for example "2024-05-01".
     */
    public static String now() {
        // A new SimpleDateFormat on each call, because that class is not thread-safe. Locale.US
        // keeps the digits in ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * System packages the speed-up never stops; a new list on each call, so callers may add to it.
     */
    public static java.util.List<String> getWhiteList() {
        // The list is copied into an ArrayList, because Arrays.asList alone is fixed-size and
        // would throw on add.
        return new java.util.ArrayList<>(java.util.Arrays.asList("android", "com.android.systemui",
                "com.android.phone", "com.android.settings", "com.android.launcher3"));
    }

    /**
     * Messaging apps kept running so their messages still arrive; a new list on each call.
     */
    public static java.util.List<String> getExtraWhiteList() {
        return new java.util.ArrayList<>(java.util.Arrays.asList("com.tencent.mm", "com.tencent.mobileqq"));
    }

    /**
     * A byte count in B, KB, MB or GB with up to two decimals, for example "1.5MB"; 0 or less
     * gives "0B".
     */
    /**
     * Marks the activity as seen today: stores today's stamp under its class name (key
     * "mark_" + class name), for example an uninstall done from the app's own install manager.
     */
    public static void mark(android.app.Activity activity) {
        if (activity != null) {
            // The stamp is stored under "mark_" plus the activity's fully qualified class name. A
            // later mark on the same day writes the same value again, and a null activity is
            // ignored.
            PrefsUtil.putString("mark_" + activity.getClass().getName(), now());
        }
    }

    /**
     * A byte count shown in the largest unit up to TB, with at most two decimals.
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 while the value is still at least 1024, stopping at TB. For example,
        // 1536 gives 1.5 and unit KB, and 1572864 gives 1.5 and unit MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // "#.##" drops trailing zeros, so 1024 shows as "1KB". It uses the default locale, so some
        // locales print "1,5KB".
        return new java.text.DecimalFormat("#.##").format(value) + units[unit];
    }
}
