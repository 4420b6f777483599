/*
 * A SurfaceView that runs the legacy Camera preview. When its surface is created, it opens the
 * first front camera (or camera 0), sets rotation by screen orientation, and picks a preview size
 * whose ratio matches the screen. It then resizes itself to that size and starts preview with
 * focus. The open camera sits in one field used by the flash, photo, switch and release methods.
 * surfaceDestroyed drops the holder callback and releases the camera, so resume must re-register
 * before a new surface can restart it.
 */
package com.syridor.template.fusion;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.syridor.live.support.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraPreView extends SurfaceView implements SurfaceHolder.Callback {

    private static String TAG = CameraPreView.class.getName();

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Starts at 0 while the front camera is open; switchCamera treats 1 as "open front" and
     * anything else as "open back", then stores the opposite value.
     */
    private int cameraFacing;
    private int targetSize;

    /**
     * Short side over long side of the chosen preview size, e.g. 1080/1920 = 0.5625.
     */
    private float previewScale = 0;
    private int scaledWidth;

    private OrientationHelper helper;

    public CameraPreView(Context context) {
        super(context);
        initHolder(context);
    }

    public CameraPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder(context);
    }

    public CameraPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraPreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHolder(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera 0 is used when no camera reports front facing; the loop stops at the first front
        // camera.
        int cameraId = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        startCamera(holder, cameraId);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the callback removed, a later surfaceCreated does not reach this view until
        // registerCallback runs, which resume does.
        holder.removeCallback(this);
        releaseCamera();
    }

    /**
     * The facing parameter is passed to CameraHelper.openCamera as a camera index, which is how
     * surfaceCreated and switchCamera use it.
     */
    private void startCamera(SurfaceHolder holder, int facing) {
        camera = CameraHelper.openCamera(facing);
        if (camera != null) {

            try {

                camera.setPreviewDisplay(holder);
                Camera.Parameters parameters = camera.getParameters();
                // Portrait sets both the on-screen preview and the captured JPEG rotation to 90
                // degrees; landscape uses 0.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
                List<Camera.Size> previewSize = parameters.getSupportedPreviewSizes();
                // A null result makes the next line throw and falls into the catch, which starts
                // preview with the camera's current size.
                Camera.Size bestVSize = chooseBestPreviewSize(previewSize, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                // Example: a 1920x1080 size gives bestWidth 1080 and scale 0.5625.
                int bestWidth = Math.min(bestVSize.width, bestVSize.height);
                float scale = bestWidth * 1.0f / Math.max(bestVSize.width, bestVSize.height);
                previewScale = scale;
                // A targetSize above the short side sets scaledWidth to targetSize / scale, e.g.
                // 1200 / 0.5625 = 2133. A smaller one multiplies the current scaledWidth by scale,
                // and an equal one leaves it unchanged.
                if (targetSize > bestWidth) {
                    scaledWidth = (int) (targetSize / scale);
                } else if (targetSize < bestWidth) {
                    scaledWidth = (int) (scaledWidth * scale);
                }
                // The view is resized before the parameters are applied, so the layout change is
                // already queued when preview starts.
                resizeToPreview(bestVSize);

                parameters.setPreviewSize(bestVSize.width, bestVSize.height);
                List<String> focusModes = parameters.getSupportedFocusModes();
                // Continuous video focus is set only when supported; otherwise the default mode
                // stays, and triggerAutoFocus still runs.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                camera.setParameters(parameters);
                camera.startPreview();
                triggerAutoFocus();
            } catch (Exception e) {
                // The retry sets only orientation, keeping the camera's default preview size. If
                // that also fails, CameraHelper releases the camera and the field is nulled, so
                // the other methods do nothing.
                Log.d(TAG, "Error setting camera preview: " + e.getMessage());
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        camera.setDisplayOrientation(90);
                        parameters.setRotation(90);
                    } else {
                        camera.setDisplayOrientation(0);
                        parameters.setRotation(0);
                    }
                    camera.setParameters(parameters);
                    camera.startPreview();
                    triggerAutoFocus();
                } catch (Exception ignored) {
                    e.printStackTrace();
                    CameraHelper.release();
                    camera = null;
                }
            }
        }
    }

    /**
     * Camera sizes are landscape, so the preview height becomes the view width. If screen height
     * exceeds preview width, the view fills the screen height and keeps the ratio: a 2340-high
     * screen with 1920x1080 gives 2340*1080/1920 = 1316 wide. Otherwise the view takes the size
     * swapped. getLayoutParams must be non-null here.
     */
    private void resizeToPreview(Camera.Size cSize) {

        if (ScreenUtils.getScreenWidth() != cSize.width || ScreenUtils.getScreenHeight() != cSize.height) {

            int width;
            int height;
            if (ScreenUtils.getScreenHeight() > cSize.width) {
                width = ScreenUtils.getScreenHeight() * cSize.height / cSize.width;
                height = ScreenUtils.getScreenHeight();
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = width;
                params.height = height;
                setLayoutParams(params);
                invalidate();
            } else {
                width = cSize.height;
                height = cSize.width;
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = width;
                params.height = height;
                setLayoutParams(params);
                invalidate();
            }
        }

    }

    /**
     * Runs from the orientation helper callback set in resume.
     */
    private void refocus() {
        triggerAutoFocus();
    }


    /**
     * 选出与屏幕宽高比最接近的预览尺寸
     */
    private @Nullable
    Camera.Size chooseBestPreviewSize(List<Camera.Size> choices, int width, int height) {
        float targetRatio = height * 1.f / (width * 1.f);

        List<Camera.Size> list = new ArrayList<>();

        for (Camera.Size size : choices) {
            float sizeRatio = size.width * 1.f / (size.height * 1.f);
            if (sizeRatio == targetRatio) {
                list.add(size);
            }
        }
        Camera.Size bestSize = null;
        if (!list.isEmpty()) {

            for (Camera.Size size : list) {
                if (bestSize == null) {
                    bestSize = size;
                    continue;
                }
                // 当前尺寸不比已选尺寸更高更窄时才替换
                if (!(size.height >= bestSize.height && bestSize.width >= size.width)) {
                    bestSize = size;
                }
            }
        } else {
            // 100 works only as a starting value larger than any real difference. Sizes under 1000
            // wide are skipped, and the sizes sharing the smallest difference are kept. If every
            // width is below 1000, the list stays empty and null is returned.
            float bestRatio = 100f;
            for (Camera.Size size : choices) {
                if (size.width < 1000) {
                    continue;
                }
                float sizeRatio = size.width * 1.f / (size.height * 1.f);
                float ratioDiff = sizeRatio - targetRatio;
                if (Math.abs(ratioDiff) < bestRatio) {
                    bestRatio = Math.abs(ratioDiff);
                    list.clear();
                    list.add(size);
                } else if (Math.abs(ratioDiff) == bestRatio) {
                    list.add(size);
                }
            }
            // Among the kept sizes, the tallest wins; on equal heights the first one seen stays.
            int maxHeight = 0;
            for (Camera.Size size : list) {
                if (size.height > maxHeight) {
                    maxHeight = size.height;
                    bestSize = size;
                }
            }
        }

        return bestSize;
    }

    private void initHolder(Context context) {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The orientation helper comes from the application context, so it does not hold the
        // hosting context.
        helper = OrientationHelper.getInstance(context.getApplicationContext());
    }


    /**
     * True only when flash goes from off to torch. Turning it off, having no open camera, or a
     * null flash mode (no flash support) all return false.
     */
    public boolean toggleFlash() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            String flashModel = parameters.getFlashMode();
            if (flashModel == null) {
                return false;
            }
            if (flashModel.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                return true;
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }
        return false;
    }


    public void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before stopping and releasing; nulling the field
            // makes repeated calls do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Stops only the orientation helper; the camera stays open.
     */
    public void pauseHelper() {
        if (helper != null) {
            helper.stop();
        }
    }

    /**
     * Re-adds the holder callback removed in surfaceDestroyed, then restarts the helper and sets
     * its callback to refocus, replacing any earlier one.
     */
    public void resume() {
        registerCallback();
        if(helper!=null){
            helper.start();
            helper.setCallback(() -> refocus());
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCounts = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCounts; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraFacing == 1) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    //打开前置
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                    camera = null;
                    startCamera(surfaceHolder, i);
                    cameraFacing = 0;
                    break;
                }
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // 打开后置
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
                startCamera(surfaceHolder, i);
                cameraFacing = 1;
                break;
            }
        }
    }

    /**
     * 拍照
     */
    public void takePhoto(Camera.PictureCallback callback) {
        if (camera != null) {
            try {
                camera.takePicture(null, null, callback);
            } catch (Exception e) {
                Log.d(TAG, "takePhoto " + e);
            }
        }
    }

    public void restartPreview() {
        if (this.camera != null) {
            this.camera.startPreview();
        }
    }

    public void registerCallback() {
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * autoFocus throws when preview is not running; the exception is logged and ignored.
     */
    public void triggerAutoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (Exception e) {
                Log.d(TAG, "takePhoto " + e);
            }

        }

    }

}
