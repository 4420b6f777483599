/*
 * Checks and requests permission to draw over other apps. From Android 6.0 it uses the platform
 * overlay API; on older versions it uses an app-ops check made through reflection.
 */
package com.ralrobex.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

public class OverlayPermission {
    public static boolean hasOverlayPermission(Context context) {
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0+
            return Settings.canDrawOverlays(context);
        } else {
            return checkAppOp(context, 24);
        }
    }

    public static void requestOverlayPermission(Context context) {
        if (context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package: URI opens the overlay settings page for this app rather than the
            // general list.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } else {
            // Older versions get the app's details settings page instead of a dedicated overlay
            // screen.
            openAppSettings(context);
        }
    }

    private static boolean checkAppOp(Context context, int op) {
        if (context == null) {
            return false;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // checkOp is called reflectively for this app's uid and package. A result of 0
            // (AppOpsManager.MODE_ALLOWED) means granted, and any reflection failure counts as not
            // granted.
            return ((Integer) AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager, new Object[]{Integer.valueOf(op), Integer.valueOf(Process.myUid()), context.getPackageName()})).intValue() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
