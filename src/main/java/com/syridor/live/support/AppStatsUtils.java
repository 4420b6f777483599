/*
 * Static helpers used by the scans: a null-or-empty test, reading version codes across API levels,
 * and a timestamp of the last app-list refresh.
 */
package com.syridor.live.support;

import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Collection;

/**
 * Small helpers for the installed-app list.
 */
public final class AppStatsUtils {
    /**
     * Volatile so a refresh on one thread is seen on others; it reads 0 until refresh is first
     * called.
     */
    private static volatile long lastRefreshTime;

    private AppStatsUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The version code as the package manager reports it (the low 32 bits of the long code).
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(PackageInfo info) {
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the long code is cast to int, keeping its low 32 bits: 0x100000005
            // becomes 5, and a code with bit 31 set turns negative.
            return (int) info.getLongVersionCode();
        }
        // Before API 28 only the int field exists.
        return info.versionCode;
    }

    /**
     * A negative code (an overflowed long code) is read again from the package manager.
     */
    public static int fixVersionCode(int versionCode, String packageName) {
        // Non-negative codes pass through unchanged, and so does every code while no context
        // exists.
        if (versionCode >= 0 || AppContext.getContext() == null) {
            return versionCode;
        }
        try {
            return getVersionCode(AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0));
        } catch (Exception e) {
            // A package that is not installed, or any other failure, returns the given negative
            // code unchanged.
            return versionCode;
        }
    }

    /**
     * Records when the app list was last fixed up.
     */
    public static void refresh() {
        lastRefreshTime = System.currentTimeMillis();
    }

    public static long getLastRefreshTime() {
        return lastRefreshTime;
    }
}
