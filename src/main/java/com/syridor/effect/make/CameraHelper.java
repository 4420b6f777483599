/*
 * Wraps the legacy android.hardware.Camera API around one shared static handle: openCamera stores
 * whatever it opens, getCamera returns it and release frees and clears it. The two feature checks
 * only query the package manager and do not touch the handle.
 */
package com.syridor.effect.make;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * 相机操作封装类
 */
public class CameraHelper {

    private static Camera camera;

    public static Camera openCamera(int id) {
        // The field is cleared first, so if Camera.open throws, the exception is swallowed and
        // both the field and the return value are null.
        camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {

        }
        return camera;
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

    /**
     * 判断设备是否有摄像头
     */
    public static boolean hasCamera(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return false;
        }
        return true;
    }

    public static boolean hasFlash(Context context) {
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

}
