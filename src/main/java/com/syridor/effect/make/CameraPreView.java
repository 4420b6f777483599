/*
 * Camera preview built on the legacy android.hardware.Camera API and driven by its surface
 * lifecycle. surfaceCreated picks the first camera whose facing matches cameraFacing (front by
 * default) and openCamera binds it to the surface, sets display and picture rotation for the
 * current orientation, chooses a preview size close to the screen and starts preview with an
 * autofocus. surfaceDestroyed unregisters the callback and releases the camera; resume re-adds the
 * callback and enables the orientation sensor, whose rotation events trigger a refocus.
 * switchCamera reopens on the opposite facing, while takePhoto, toggleFlash and resumePreview act
 * on whichever camera is open.
 */
package com.syridor.effect.make;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syridor.live.support.ScreenUtils;

import java.util.List;

public class CameraPreView extends SurfaceView implements SurfaceHolder.Callback {
    private static String TAG = CameraPreView.class.getName();
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private OrientationSensor orientationSensor;
    private Context context;
    /**
     * Facing that surfaceCreated looks for; switchCamera flips it only after finding and reopening
     * a camera of the other facing.
     */
    private int cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
    private PreviewSession previewSession;

    public CameraPreView(Context context) {
        super(context);
        init(context);
    }

    public CameraPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CameraPreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void openCamera(SurfaceHolder holder, int cameraNum) {
        // A null result leaves nothing configured and the field null, so the other methods become
        // no-ops.
        camera = CameraHelper.openCamera(cameraNum);
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraNum, info);
        // Front cameras record portrait pictures at 270° instead of 90°.
        final int portraitRotation = info.facing == CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            // Portrait uses 90° for the on-screen preview and portraitRotation for the rotation
            // recorded for taken pictures. Landscape uses 0°.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                camera.setDisplayOrientation(90);
                parameters.setRotation(portraitRotation);
            } else {
                camera.setDisplayOrientation(0);
                parameters.setRotation(0);
            }

            List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
            // Target is the screen width and this view's measured height; if no size is found, the
            // failure falls into the catch block, which retries without setting a preview size.
            Camera.Size size = chooseOptimalSize(sizeList, ScreenUtils.getScreenWidth(), getMeasuredHeight());
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
            camera.startPreview();
            refocus();
        } catch (Exception e) {
            // The retry applies rotation again but keeps the camera's current preview size; if it
            // also fails, the camera is released through CameraHelper and the field cleared.
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(portraitRotation);
                } else {
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
                camera.setParameters(parameters);
                camera.startPreview();
                refocus();
            } catch (Exception ex) {
                e.printStackTrace();
                CameraHelper.release();
                camera = null;
            }
        }
    }

    private void refocus() {
        autoFocus();
    }

    /**
     * Chooses the size whose width/height ratio is within 0.1 of the target and whose height is
     * closest. A portrait target is swapped to landscape first, since preview sizes are reported in
     * landscape. Example: a 1080×1920 target becomes 1920×1080 with ratio 1.78, so 1280×720
     * qualifies with a height gap of 360, while 1440×1080 (1.33) does not. A null list returns null.
     */
    private Camera.Size chooseOptimalSize(List<Camera.Size> sizeList, int width, int height) {
        if (width < height) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        double ratio = (double) width / height;
        Camera.Size bestSize = null;
        if (sizeList == null) return null;
        double minRatio = Double.MAX_VALUE;
        double minDiff = Double.MAX_VALUE;
        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizeList) {
            double ratioDiff = (double) size.width / size.height;
            if (Math.abs(ratioDiff - ratio) > 0.1) {
                continue;
            }
            // The comparison is strict, so on equal height gaps the earlier size in the list wins.
            if (Math.abs(size.height - height) < minDiff) {
                bestSize = size;
                minDiff = Math.abs(size.height - height);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (bestSize == null) {
            // Fallback ignores the ratio and keeps the closest height; an empty list returns null.
            for (Camera.Size size : sizeList) {
                if (Math.abs(size.height - height) < minRatio) {
                    bestSize = size;
                    minRatio = Math.abs(size.height - height);
                }
            }
        }
        return bestSize;
    }

    private void init(Context context) {
        this.context = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        orientationSensor = OrientationSensor.getInstance(context.getApplicationContext());
    }

    public void takePhoto(Camera.PictureCallback pictureCallback) {
        if (camera != null) {
            try {
                // Only the JPEG callback is passed, shutter and raw are null; a failure is logged
                // and swallowed, so the caller's callback does not run.
                camera.takePicture(null, null, pictureCallback);
            } catch (Exception e) {
                Log.d(TAG, "takePhoto " + e);
            }
        }
    }

    public void pauseOrientation() {
        if (orientationSensor != null) {
            orientationSensor.disable();
        }
    }

    public void resume() {
        // Re-adds the callback that surfaceDestroyed removed, so a recreated surface reopens the
        // camera through surfaceCreated.
        registerCallback();
        if (orientationSensor != null) {
            orientationSensor.enable();
            orientationSensor.setOnRotationListener(() -> refocus());
        }
    }

    public void resumePreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * Returns whether the torch is now on. A camera reporting no flash mode (null) is left
     * unchanged and returns false; any mode other than off, torch included, is switched to off.
     */
    public boolean toggleFlash() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            String mode = parameters.getFlashMode();
            if (mode == null) {
                return false;
            }
            if (mode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                return true;
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                return false;
            }
        }
        return false;
    }

    public void release() {
        if (camera != null) {
            // The callback is cleared and preview stopped before release, and the field is nulled
            // so later calls do nothing; previewSession is closed only when a camera was open.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            if (previewSession != null) {
                previewSession.close();
                previewSession = null;
            }
        }
    }

    /**
     * Scans camera ids for the first one facing the other way; if none exists the current camera
     * keeps running and cameraFacing is unchanged.
     */
    public void switchCamera() {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT) {
                if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
                    //找到后置摄像头停止预览、销毁，重新开启
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                    camera = null;
                    openCamera(surfaceHolder, i);
                    // cameraFacing is updated even if openCamera failed and left camera null.
                    cameraFacing = CameraInfo.CAMERA_FACING_BACK;
                    return;
                }
            } else {
                if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    //找到前置摄像头停止预览、销毁，重新开启
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                    camera = null;
                    openCamera(surfaceHolder, i);
                    cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
                    return;
                }
            }
        }
    }

    public void registerCallback() {
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
        }
    }

    public void autoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (Exception e) {
                Log.d(TAG, "takePhoto " + e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Falls back to camera id 0 when no camera has the requested facing.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                cameraId = i;
                break;
            }
        }
        openCamera(holder, cameraId);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        holder.removeCallback(this);
        release();
    }
}
