/*
 * Every call goes straight to PrefsUtil with no cached copy, so the next isEnabled sees a value
 * written by setEnabled.
 */
package com.syridor.live.support;

/**
 * The cleaner's master switch for retention prompts and ad placements, stored under
 * {@link #KEY}. On unless it was turned off.
 */
public class AdSwitch {

    public static final String KEY = "ad_switch_enabled";

    public static boolean isEnabled() {
        return PrefsUtil.getBoolean(KEY, true);
    }

    public static void setEnabled(boolean enabled) {
        PrefsUtil.putBoolean(KEY, enabled);
    }
}
