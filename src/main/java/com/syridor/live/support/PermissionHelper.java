/*
 * The public entry points name a permission set (camera, storage or calendar) and all pass it to
 * requestPermissions. That method answers at once when it can: granted when every permission is
 * held, denied when the activity cannot host a fragment or its state is already saved. Otherwise
 * it adds or reuses a headless RequestFragment under a fixed tag and asks through it. The fragment
 * then turns the grant results into a single onGranted or onDenied call.
 */
package com.syridor.live.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for runtime permissions and answers through a PermissionCallback: at once when all are
 * held, else after the system dialog (through a headless fragment on the activity).
 */
public class PermissionHelper {
    private static final String FRAGMENT_TAG = "permission_helper_fragment";
    /**
     * The fragment ignores any permission result that carries a different request code.
     */
    private static final int REQUEST_CODE = 0x5051;

    public static void checkCameraPermission(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback, Manifest.permission.CAMERA);
    }

    public static void checkStoragePermission(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback, storagePermissions());
    }

    /** Storage access, as saving or downloading files needs. */
    public static void requestPermission(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback, storagePermissions());
    }

    /** Calendar access, as the sign-in reminder needs. */
    public static void request(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
    }

    static String[] storagePermissions() {
        // From Android 13 the storage permissions are no longer granted or needed for the app's
        // own media.
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and later the set is empty, so hasPermissions loops over nothing and
            // returns true, and requestPermissions calls onGranted at once.
            return new String[0];
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        // All or nothing: one missing permission returns false, and an empty list returns true.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        // A null or finishing activity returns without calling the callback at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (hasPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // A plain Activity has no support FragmentManager, so the request is answered as denied
        // instead of being asked.
        if (!(activity instanceof FragmentActivity)) {
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // After the activity's state is saved, commitNow would throw an IllegalStateException, so
        // the request is answered as denied instead.
        if (fm.isStateSaved()) {
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        // Reusing the tagged fragment avoids stacking a second one on repeated requests. commitNow
        // attaches it synchronously, so ask can call requestPermissions on it straight away.
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        fragment.ask(permissions, callback);
    }

    /** Headless fragment that receives the system dialog's answer. */
    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;

        void ask(String[] permissions, PermissionCallback callback) {
            // A new ask replaces the stored callback, so with overlapping requests only the latest
            // callback is answered, and only once.
            this.callback = callback;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            PermissionCallback cb = callback;
            // The callback is cleared before it is called, so a repeated result cannot answer
            // twice.
            callback = null;
            if (cb == null) {
                return;
            }
            // For example, calendar results of [GRANTED, GRANTED] count as granted and [GRANTED,
            // DENIED] as denied. An empty results array, or one whose length differs from the
            // permissions array, also counts as denied.
            boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                cb.onGranted();
            } else {
                cb.onDenied();
            }
        }
    }
}
