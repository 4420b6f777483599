/*
 * Keeps one boolean in plain SharedPreferences. isLiveSwitchOn reads it, setLiveSwitch writes it
 * for the next launch, and startKeepAlive starts KeepAliveService on request. The read works with
 * whatever context attachBaseContext gives, because prefs falls back to that context when there is
 * no application context yet.
 */
package com.syridor.adconfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syridor.common.AppConfig;
import com.syridor.common.AppUtils;
import com.syridor.live.component.KeepAliveService;
import com.syridor.live.util.KLog;
import com.syridor.live.util.ServiceAliveUtils;

/**
 * The keep-alive switch from the outside-ad config, and the start of the keep-alive service.
 * ShellApplication reads it in attachBaseContext, before PrefsUtil and MMKV exist, so the switch
 * lives in plain SharedPreferences. It is off until a config fetch turns it on.
 */
public class KeepAliveConfig2 {
    private static final String PREFS_NAME = "keep_alive_config";
    private static final String KEY_LIVE_SWITCH = "live_switch";

    public static boolean isLiveSwitchOn(Context context) {
        if (context == null) {
            return false;
        }
        // The default is false, so the switch reads as off until setLiveSwitch(true) has been
        // stored.
        return prefs(context).getBoolean(KEY_LIVE_SWITCH, false);
    }

    /**
     * Stored for the next start. Dropped when the application is not known yet.
     */
    public static void setLiveSwitch(boolean on) {
        // Writing goes through the application held in AppUtils, not a context passed in, so a
        // call made before that application is set does nothing.
        Context context = AppUtils.getApplication();
        if (context == null) {
            return;
        }
        // apply writes to disk asynchronously, but the in-memory value is visible to the next read
        // at once.
        prefs(context).edit().putBoolean(KEY_LIVE_SWITCH, on).apply();
    }

    /**
     * Starts KeepAliveService unless it already runs. The system may refuse a start from the
     * background; that start is skipped and the next call tries again.
     */
    public static void startKeepAlive(Context context) {
        // The running check comes first, so repeated calls do not send start requests for a
        // service that is already running.
        if (context == null || ServiceAliveUtils.isServiceAlice(context)) {
            return;
        }
        try {
            // From Android O, a start from the background can throw IllegalStateException; this
            // catch logs it and returns.
            context.startService(new Intent(context, KeepAliveService.class));
        } catch (Exception e) {
            KLog.e("startKeepAlive failed", String.valueOf(e));
        }
    }

    /**
     * Whether KLog writes to logcat.
     */
    public static boolean isLogEnable() {
        return AppConfig.loggingEnabled;
    }

    /**
     * In attachBaseContext the application context is not set yet, so the given one is used.
     */
    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        // Before the application is attached, getApplicationContext can return null, so the
        // context that was passed in opens the same file.
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
