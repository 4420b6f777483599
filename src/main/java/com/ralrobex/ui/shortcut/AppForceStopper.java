package com.ralrobex.ui.shortcut;

import android.text.TextUtils;

import java.util.List;

/**
 * Only builds "am force-stop" command strings. Nothing in this class runs them.
 */
public class AppForceStopper {
    private static void buildForceStopCommand(final String packageName) {
        String cmd = "am force-stop " + packageName + " \n";
    }

    /**
     * Builds the force-stop command for the package name; the command is not executed.
     *
     * @param packageName package name
     */
    public static void forceStop(final String packageName) {
        // Null or empty names are skipped.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        buildForceStopCommand(packageName);
    }

    /**
     * Builds the force-stop command for every app in the list.
     *
     * @param packageNames app's package name list
     */
    public static void forceStopAll(List<String> packageNames) {
        // A null or empty list does nothing. Empty entries inside the list are skipped one by one
        // in forceStop.
        if (packageNames == null || packageNames.size() == 0) {
            return;
        }
        forceStopEach(packageNames);
    }

    /**
     * Handles the apps one by one.
     *
     * @param packageNames app's package name list
     */
    private static void forceStopEach(List<String> packageNames) {
        for (final String packageName : packageNames) {
            forceStop(packageName);
        }
    }

}
