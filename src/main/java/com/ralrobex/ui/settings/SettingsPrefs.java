/*
 * Reads and writes boolean switches in a private preferences file of its own, while the
 * notification whitelist is read through CleanPreferences instead.
 */
package com.ralrobex.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.util.CleanPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The cleaner's settings switches, kept in their own preferences file.
 */
public final class SettingsPrefs {

    private static final String PREFS_NAME = "clean_settings";

    public static final class PrefKey {
        public static final String RECOMMEND_ADS_SWITCH = "recommend_ads_switch";

        private PrefKey() {
        }
    }

    private SettingsPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so passing an activity does not tie the
        // preferences to that activity.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes asynchronously, so a read right after it sees the new value in memory even
        // though the file may not be written yet.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Packages whose notifications the notification clean leaves alone.
     */
    public static Set<String> getWhitelist() {
        // A fresh empty set is passed as the default value for the lookup.
        return CleanPreferences.getNotificationCleanWhitelist(new HashSet<String>());
    }
}
