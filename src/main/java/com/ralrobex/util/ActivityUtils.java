/*
 * Null-tolerant helpers for closing an activity and for asking whether notification features can
 * be used; each returns false or does nothing for a null argument.
 */
package com.ralrobex.util;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Activity and system-screen helpers of the cleaner's pages.
 */
public class ActivityUtils {

    /** Finishes the activity unless it is null or already finishing. */
    public static void finishActivity(Activity activity) {
        // The isFinishing check keeps finish from running again on an activity that is already
        // closing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Whether the device offers the notification-access settings screen that notification clean needs. */
    public static boolean isSupported(Context context) {
        // The null check comes first, so AppUtils2 is never handed a null context.
        return context != null && AppUtils2.isNotificationSettingsAvailable(context);
    }

    /** Whether the app may post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        // This reports the app-wide notification switch that the user controls in system settings.
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
