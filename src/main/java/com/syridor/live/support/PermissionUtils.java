/*
 * Static wrappers that forward to PermissionHelper. hasPermission with a permission uses its
 * all-of check. Both storage requests use its storage set, so they behave alike and answer granted
 * at once on Android 13 and later.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;

/**
 * Permission checks and storage requests; the requests go through PermissionHelper.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return PermissionHelper.hasPermissions(context, permission);
    }

    /** No permission named: nothing to check (reading the installed-app list needs none). */
    public static boolean hasPermission(Context context) {
        return context != null;
    }

    /** True on the main (UI) thread. */
    public static boolean isMainThread(Context context) {
        // The context is ignored; the result comes from comparing the calling thread's Looper with
        // the main Looper, so a thread without a Looper gets false.
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    /** Storage access, to save a picture or video to the gallery. */
    public static void requestPermission(Activity activity, PermissionCallback callback) {
        PermissionHelper.requestPermission(activity, callback);
    }

    public static void requestStoragePermission(Activity activity, PermissionCallback callback) {
        PermissionHelper.checkStoragePermission(activity, callback);
    }
}
