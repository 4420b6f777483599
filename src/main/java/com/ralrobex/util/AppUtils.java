/*
 * Stateless static helpers called by the cleaner screens. Every method that starts an activity
 * goes through startSafely, so a missing target or a refused start returns false instead of
 * throwing. setFieldValue and getWallpaperType use reflection, and any failure ends in a false or
 * empty result rather than an exception.
 */
package com.ralrobex.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.syridor.live.support.FileUriProvider;

import java.io.File;
import java.lang.reflect.Field;

/**
 * App-level helpers of the cleaner screens: SDK checks, starting other apps and their settings
 * page, installing an APK, bitmap sampling and setting a private field by reflection.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * True on the given API level and on every later one.
     */
    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    /**
     * Sets a field declared on the object's class or one of its superclasses; false when it is not
     * found or can't be set.
     */
    public static boolean setFieldValue(Object target, String fieldName, Object value) {
        if (target == null || TextUtils.isEmpty(fieldName)) {
            return false;
        }
        // Searching from the runtime class upward means a field in a subclass wins over a field of
        // the same name in a superclass.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredField finds private fields only on this exact class, which is why the
                // loop climbs the superclasses one by one.
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                // Any failure other than a missing field stops the search without checking
                // superclasses, for example a value of the wrong type (IllegalArgumentException)
                // or a denied access.
                return false;
            }
        }
        return false;
    }

    /**
     * The power-of-two sample size that keeps the decoded bitmap at least the requested size.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Each doubling halves both decoded sides. Example: a 4000x3000 image with a request of
        // 1000x750 gives halves of 2000x1500. The loop moves to sample 2, then to 4 (1000>=1000
        // and 750>=750), then stops at 500<1000, so it returns 4 and decodes to 1000x750.
        int sample = 1;
        // A request of zero or less cannot be compared, so the image is decoded at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        while (halfWidth / sample >= reqWidth && halfHeight / sample >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The MIUI version name ("V6", ...) where the system reports one, otherwise "".
     */
    public static String getWallpaperType() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // Throwable (class or method missing, access denied) falls back to "".
            Class<?> props = Class.forName("android.os.SystemProperties");
            Object value = props.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.miui.ui.version.name", "");
            return value == null ? "" : value.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * A version name with its trailing build part cut off: "1.2.3-beta" gives "1.2.3"; null gives "".
     */
    public static String formatVersionName(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        // A dash is tried before a space, so "1.2.3 b5" gives "1.2.3".
        int cut = versionName.indexOf('-');
        if (cut < 0) {
            cut = versionName.indexOf(' ');
        }
        // cut must be greater than 0, so a name that starts with the separator, such as "-x", is
        // returned whole instead of as an empty string.
        return cut > 0 ? versionName.substring(0, cut) : versionName;
    }

    /**
     * Opens the system installer on an APK file (through the app's file provider).
     *
     * @param extras extras put on the install intent; may be null
     */
    public static boolean installApk(Context context, File apk, Intent extras) {
        if (context == null || apk == null || !apk.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the extras bundle of the passed intent is copied; its action, data and flags are
        // ignored.
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileUriProvider.getUriForFile(context, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startSafely(context, intent);
    }

    /**
     * Starts an installed app's launcher activity; false when it has none.
     */
    public static boolean launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // This returns null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startSafely(context, intent);
    }

    /**
     * Opens the system's details page of an installed app.
     */
    public static boolean openAppDetail(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // This builds a "package:<name>" URI, which is the form the details settings screen
        // expects.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startSafely(context, intent);
    }

    /**
     * This catches both a missing handler and a start that the system refuses, so callers get a
     * boolean instead of an exception.
     */
    private static boolean startSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
