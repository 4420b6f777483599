/*
 * Exposes API-level checks as constants fixed once when the class loads, so callers branch on a
 * boolean instead of comparing SDK versions themselves.
 */
package com.syridor.live.support;

import android.os.Build;

/**
 * Which platform APIs the device info readers may use, by the running API level.
 */
public final class FeatureFlags {
    /** The Wi-Fi MAC can be read from the system before Android 6. */
    public static final boolean useWlanMac = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    /**
     * The exact complement of useWlanMac, so exactly one of the two is true on any device.
     */
    public static final boolean useNewApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean useBatteryManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean useLongBlockApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean useMemoryInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    private FeatureFlags() {
    }
}
