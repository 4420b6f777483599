/*
 * Capture screen for one effect: shows the camera preview with a face frame and sends a photo,
 * from the album or the camera, on to the scan step. A shoot tap asks the camera held by
 * CameraHelper for one preview frame; onPreviewFrame stops the preview and posts processFrame,
 * which converts the YUV frame to a bitmap, crops a square around the face frame's vertical span,
 * saves it and starts EffectScanActivity. Lifecycle calls drive CameraPreView: resume in onResume,
 * orientation pause in onPause, release in onDestroy. Leaving with back, from the system or the
 * toolbar, sets RESULT_OK, which the list screen uses to show its guide.
 */
package com.syridor.effect.make;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syridor.base.application.BaseActivity;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.base.views.CommonToolBar;
import com.syridor.common.AppUtils;
import com.syridor.common.FileUtils;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.effect.photo.EffectAlbumActivity;
import com.syridor.live.support.ActivityRegistry;
import com.syridor.live.support.PermissionCallback;
import com.syridor.live.support.PermissionHelper;
import com.syridor.template.fusion.BitmapUtils;

import java.io.File;

public class EffectMakeActivity extends BaseActivity {
    private CommonToolBar toolbar;
    private TextView flipButton;
    private ImageView shootButton;
    private TextView albumButton;
    private CameraPreView cameraView;
    private FaceRectView faceRectView;
    private EffectEntity effectEntity;

    @Override
    protected int getLayoutRes() {
        return R.layout.effect_activity_make;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Reads the extra written by startActivity; without it the entity stays null and the
            // toolbar title is left as is.
            effectEntity = (EffectEntity) getIntent().getSerializableExtra("effect_entity");
        }

        toolbar = findViewById(R.id.effect_make_title);
        if (effectEntity != null) {
            toolbar.setTitle(effectEntity.title);
        }
        toolbar.setOnBackClickListener(() -> finishWithBack());
        flipButton = findViewById(R.id.effect_make_flip);
        shootButton = findViewById(R.id.effect_make_take_camera);
        albumButton = findViewById(R.id.effect_make_photo);
        cameraView = findViewById(R.id.effect_camera_view);
        faceRectView = findViewById(R.id.effect_camera_rect);

        flipButton.setOnClickListener(view -> onFlipClick(view));
        albumButton.setOnClickListener(view -> onAlbumClick(view));
        shootButton.setOnClickListener(view -> onShootClick(view));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy after the camera is released.
        ActivityRegistry.getInstance().register(this);
    }

    @Override
    public void onBackPressed() {
        // Set before the superclass finishes, so the list screen's onActivityResult receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraView != null) {
            cameraView.release();
        }
        ActivityRegistry.getInstance().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.pauseOrientation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private MediaEntity saveBitmap(Bitmap bitmap) {
        // Each capture is named from the current time, with no file extension, inside the app's
        // effect directory.
        String path = FileUtils.getDirPath(this, "effect") + File.separator + "camera_" + System.currentTimeMillis();
        BitmapUtils.saveBitmap(path, bitmap);
        MediaEntity mediaEntity = new MediaEntity();
        mediaEntity.originalPath = path;
        mediaEntity.height = bitmap.getHeight();
        mediaEntity.width = bitmap.getWidth();
        // length comes from the saved file, not from the bitmap in memory.
        mediaEntity.length = BitmapUtils.getFileSize(new File(path));
        return mediaEntity;
    }

    private void onFlipClick(View view) {
        reportCameraChange();
        cameraView.switchCamera();
    }

    private void onAlbumClick(View view) {
        reportAlbumClick();
        PermissionHelper.checkStoragePermission(EffectMakeActivity.this, new PermissionCallback() {
            @Override
            public void onGranted() {
                EffectAlbumActivity.startActivity(EffectMakeActivity.this, effectEntity);
            }
        });
    }

    private void onShootClick(View view) {
        reportShootClick();
        // With no camera from CameraHelper the tap only logs the event.
        if (CameraHelper.getCamera() != null) {
            CameraHelper.getCamera().setOneShotPreviewCallback((bytes, camera) -> onPreviewFrame(bytes, camera));
        }
    }

    private void cropAndScan(Bitmap bitmap) {
        Rect rect = faceRectView.getRect();
        // The face frame's top and bottom are mapped as fractions of view height onto the bitmap.
        // Example: a frame from 400 to 1000 in a 1600 px view on a 1280 px tall bitmap gives top
        // 320 and height 480.
        float topF = (float) rect.top / (float) cameraView.getHeight();
        float bottomF = (float) rect.bottom / (float) cameraView.getHeight();
        int top = (int) (topF * bitmap.getHeight());
        int height = (int) (bottomF * bitmap.getHeight()) - top;
        // Crop width equals crop height, centred and clamped to the bitmap: a 720 px wide bitmap
        // with height 480 gives x 120, so columns 120 to 600.
        int x = (bitmap.getWidth() - height) / 2;
        int left = Math.max(0, x);
        int right = Math.min(bitmap.getWidth(), (x + height));
        bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, height);
        MediaEntity entity = saveBitmap(bitmap);
        if (entity == null) {
            return;
        }
        EffectScanActivity.startActivity(this, effectEntity, entity);
    }

    private void reportCameraChange() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialPage";
        event.type = "camerachange";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    private void onPreviewFrame(byte[] bytes, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Preview size is read before stopping, and stopping holds the screen still while the
        // frame is converted.
        camera.stopPreview();
        // Conversion and cropping are posted to run later instead of inside the camera callback.
        post(() -> processFrame(size, bytes));
    }

    private void processFrame(final Camera.Size size, final byte[] bytes) {
        Bitmap bitmap = BitmapUtils.yuvToBitmap(bytes, size.width, size.height);
        cropAndScan(bitmap);
    }

    public static void startActivity(Fragment fragment, EffectEntity entity, int requestCode) {
        // Does nothing when the fragment's context is not valid; the entity extra is added only
        // when non-null, and the transition is set to none so the screen opens without animation.
        if (AppUtils.isContextValid(fragment.getContext())) {
            Intent intent = new Intent(fragment.getContext(), EffectMakeActivity.class);
            if (entity != null) {
                intent.putExtra("effect_entity", entity);
            }
            fragment.startActivityForResult(intent, requestCode);
            fragment.getActivity().overridePendingTransition(0, 0);
        }
    }

    private void reportAlbumClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialPage";
        event.type = "album";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    private void reportShootClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialPage";
        event.type = "shoot";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    /**
     * Toolbar back goes through onBackPressed so it also returns RESULT_OK.
     */
    private void finishWithBack() {
        onBackPressed();
    }
}
