/*
 * Static helpers that check the battery-optimisation exemption and open the system request for it.
 * The request is sent only when the check finds the app not yet exempt.
 */
package com.syridor.live.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Battery-optimisation exemption (API 23+): whether the app is exempt, and the system request
 * that asks the user to exempt it.
 */
public final class BatteryOptimizationUtils {

    private BatteryOptimizationUtils() {
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (context == null) {
            return false;
        }
        // Before API 23 there is no such optimisation, so the app counts as exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Opens the system's exemption request; true when it was started (the user is sent away).
     */
    @SuppressLint("BatteryLife")
    public static boolean requestIgnoreBatteryOptimizations(Activity activity) {
        // Nothing is asked below API 23 or when the app is already exempt, so callers can call
        // this without checking first.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || isIgnoringBatteryOptimizations(activity)) {
            return false;
        }
        // The package: URI names this app, so the system dialog asks about it alone.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
