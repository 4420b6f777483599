/*
 * Static camera utilities: the feature checks query the package manager, while openCamera and
 * release manage one shared Camera kept in a static field that getCamera exposes to other classes.
 */
package com.syridor.template.fusion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraHelper {
    private static Camera camera;

    public static boolean isFlashAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static Camera getCamera() {
        return camera;
    }

    /** Releases the held camera, so getCamera() never hands out a released one. */
    public static void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public static boolean isCameraAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    public static Camera openCamera(int cameraId) {
        // Clearing first means a failed open leaves getCamera returning null rather than an
        // earlier instance; any exception from Camera.open is swallowed and null is returned.
        camera = null;
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
        }
        return camera;
    }
}
