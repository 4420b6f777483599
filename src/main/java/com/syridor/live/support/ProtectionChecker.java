/*
 * Decides from two settings, keeping no state, whether the realtime-protection entry is offered.
 */
package com.syridor.live.support;

import android.content.Context;

import com.ralrobex.util.AppUtils2;
import com.ralrobex.util.CleanPreferences;

/**
 * Whether the home offers the realtime-protection entry: it does while some protection is still
 * off (notification-listener access not granted, or notification clean switched off).
 */
public final class ProtectionChecker {

    private ProtectionChecker() {
    }

    public static boolean isProtectionEnabled(Context context) {
        // With no context the entry is hidden.
        if (context == null) {
            return false;
        }
        // Returns false only when listener access is granted and the clean switch is on; either
        // one missing gives true.
        return !AppUtils2.isNotificationListenerEnabled(context) || !CleanPreferences.isEnableCleanNotificationOn();
    }
}
