/*
 * Keeps one process-wide instance that caches two preference values: the alert switch and the home
 * page look. The old look and the last acceleration time are read from or written to preferences
 * directly. The instance is filled when it is created; init also records the first look seen, and
 * refresh reads the cached values again from preferences.
 */
package com.syridor.live.support;

/**
 * Settings of the cleaner's alerts (resident notification, clean reminders) and of the home page
 * look, kept in PrefsUtil.
 */
public class AlertSettings {

    private static final String KEY_ENABLED = "alert_settings_enabled";
    private static final String KEY_HOME_UI = "alert_settings_home_ui";
    private static final String KEY_OLD_HOME_UI = "alert_settings_old_home_ui";
    private static final String KEY_ACCELERATE_TIME = "alert_settings_accelerate_time";

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile AlertSettings instance;

    private boolean enabled;
    private String homePageUi;

    public static AlertSettings getInstance() {
        if (instance == null) {
            synchronized (AlertSettings.class) {
                // Checked again under the lock, so two threads that both pass the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new AlertSettings();
                    instance.refresh();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored values; the home page look seen at the first init is kept as the old one.
     */
    public void init() {
        refresh();
        // Only a missing key counts. Once the old look is stored, later changes of the look do not
        // overwrite it; for example, "default" stays the old look after the look becomes something
        // else.
        if (PrefsUtil.getString(KEY_OLD_HOME_UI, null) == null) {
            PrefsUtil.putString(KEY_OLD_HOME_UI, homePageUi);
        }
    }

    public void refresh() {
        enabled = PrefsUtil.getBoolean(KEY_ENABLED, true);
        // Missing keys give alerts on and the look "default".
        homePageUi = PrefsUtil.getString(KEY_HOME_UI, "default");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        PrefsUtil.putBoolean(KEY_ENABLED, enabled);
    }

    public void markAccelerated() {
        PrefsUtil.putLong(KEY_ACCELERATE_TIME, System.currentTimeMillis());
    }

    public String getHomePageUi() {
        return homePageUi;
    }

    public String getOldHomePageUi() {
        // Falls back to the current look when init has never stored an old one.
        return PrefsUtil.getString(KEY_OLD_HOME_UI, homePageUi);
    }
}
