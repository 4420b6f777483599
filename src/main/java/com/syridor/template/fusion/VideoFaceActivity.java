/*
 * Screen that obtains a face photo and feeds it into FaceFusionViewModel. On start it shows either
 * a photo already saved in the videoFace directory or the live camera preview. A capture grabs one
 * preview frame, saves it as the only file in that directory and opens FaceCaptureDialog. While
 * the dialog is up, the LiveData observers chain compression, upload and recognition; each success
 * starts the next step, and each failure marks the dialog failed and wipes the saved photo.
 * Closing the dialog returns to the preview.
 */
package com.syridor.template.fusion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.syridor.base.application.BaseActivity;
import com.syridor.common.AppUtils;
import com.syridor.common.FileUtils;
import com.syridor.live.support.DrawableCallback;
import com.syridor.live.support.ExitListener;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.ToastUtil;
import com.syridor.template.R;
import com.syridor.video.bean.ITemplateEntity;

import java.io.File;

public class VideoFaceActivity extends BaseActivity {
    /**
     * Preference flag set once the camera guide dialog has been shown, so the guide appears only
     * the first time the camera opens.
     */
    private static final String GUIDE_DIALOG_KEY = "app_camera_guide_dialog";

    private RelativeLayout takeCameraOperate;
    private LinearLayout hasCameraLayout;
    private ImageView backButton;
    private CameraPreView cameraView;
    private TextView tip1;
    private TextView tip2;
    private TextView titleView;
    private FaceRectView faceRectView;
    private TextView cancelButton;
    private ImageView captureButton;
    private ImageView hasCameraImage;
    /**
     * True while the live preview is shown rather than a stored photo; it decides what happens
     * when the capture dialog closes.
     */
    private boolean cameraShown = false;
    private FaceCaptureDialog captureDialog;
    private ITemplateEntity templateEntity;
    private int templateId;
    private FaceFusionViewModel viewModel;

    @Override
    protected int getLayoutRes() {
        return R.layout.xs_activity_camera;
    }

    @Override
    protected boolean isSlideBackEnabled() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.pauseHelper();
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
    protected void initView(@Nullable Bundle savedInstanceState) {
        hasCameraLayout = findViewById(R.id.has_camera_layout);
        takeCameraOperate = findViewById(R.id.take_camera_operate);
        cameraView = findViewById(R.id.take_camera_view);
        faceRectView = findViewById(R.id.take_camera_rect);
        hasCameraImage = findViewById(R.id.has_camera_image);
        titleView = findViewById(R.id.take_camera_title);
        backButton = findViewById(R.id.take_camera_back);
        tip1 = findViewById(R.id.take_camera_tip1);
        tip2 = findViewById(R.id.take_camera_tip2);
        // The int extra is only a fallback: readIntent below overrides templateId when a
        // serialized TemplateEntity is present.
        templateId = getIntent().getIntExtra("templateId", 0);
        // A file left over from an earlier capture is offered for reuse instead of opening the
        // camera.
        if (hasLocalPhoto()) {
            showExistingImage();
        } else {
            showCamera();
        }
        backButton.setOnClickListener(this::onBackClicked);
        readIntent();
        // The ViewModel is scoped to this activity, and observers are attached only after
        // templateId is final, since onUploadUrlReady passes it to recognize.
        viewModel = new ViewModelProvider(this).get(FaceFusionViewModel.class);
        observeViewModel();
    }

    private void onRetakeClicked(View view) {
        showCamera();
    }

    private void onUseClicked(View view) {
        // Reuses the stored photo and runs it through the same dialog and pipeline as a fresh
        // capture.
        String path = getLatestPhotoPath();
        showCapturedDialog(path);
    }

    private void observeViewModel() {
        viewModel.compressedFile.observe(this, this::onCompressResult);
        viewModel.uploadUrl.observe(this, this::onUploadUrlReady);
        viewModel.resultUrl.observe(this, this::onRecognizeResult);
        viewModel.timeout.observe(this, this::onTimeout);
    }

    private void onTimeout(Boolean timeout) {
        // This handler only shows a toast; it does not stop the pipeline.
        if (timeout) {
            ToastUtil.show(AppUtils.getApplication(), getString(R.string.xs_crop_timeout_tips));
        }
    }

    private void onRecognizeResult(String s) {
        // A non-empty result is the final success: the dialog is dismissed and the saved photo is
        // kept for reuse next time.
        if (!TextUtils.isEmpty(s)) {
            if (captureDialog != null) {
                captureDialog.dismiss();
            }
        } else {
            if (captureDialog != null) {
                captureDialog.showFailure();
            }
            clearPhotoDir();
            ToastUtil.show(this, "图片识别失败");
        }
    }

    private void onUploadUrlReady(String url) {
        // A successful upload hands its URL straight to recognition with the current templateId.
        if (!TextUtils.isEmpty(url)) {
            viewModel.recognize(url, templateId);
        } else {
            if (captureDialog != null) {
                captureDialog.showFailure();
            }
            clearPhotoDir();
        }
    }

    private void onCompressResult(File file) {
        if (file != null) {
            // The compressed file goes to upload, and its URL comes back through onUploadUrlReady.
            viewModel.uploadImage(this, file);
        } else {
            if (captureDialog != null) {
                captureDialog.showFailure();
            }
            clearPhotoDir();
            ToastUtil.show(this, "图片压缩失败");
        }
    }

    private void setTipsVisible(boolean isContrast) {
        // Both tips follow the flag the same way: visible when true, gone when false.
        tip1.setVisibility(isContrast ? View.VISIBLE : View.GONE);
        tip2.setVisibility(!isContrast ? View.GONE : View.VISIBLE);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                templateEntity = (ITemplateEntity) extras.getSerializable("TemplateEntity");
                if (templateEntity != null) {
                    templateId = templateEntity.getTemplateId();
                }
            }
        }
    }

    private boolean hasLocalPhoto() {
        // The appended separator keeps the string non-empty; any entry in the directory, file or
        // not, counts as a stored photo.
        String dir = FileUtils.getDirPath(this, "videoFace") + File.separator;
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File reDir = new File(dir);
        if (!reDir.exists()) {
            return false;
        }
        File[] files = reDir.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        return true;
    }

    private void showExistingImage() {
        cameraShown = false;
        hasCameraImage.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.GONE);
        faceRectView.setVisibility(View.GONE);
        takeCameraOperate.setVisibility(View.GONE);
        hasCameraLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        // The image loads asynchronously; if it fails to load, the screen falls back to the
        // camera.
        ImageLoader.fetchDrawableAsync(this, getLatestPhotoPath(), new DrawableCallback() {
            @Override
            public void onResourceReady(@Nullable Drawable resource) {
                hasCameraImage.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                showCamera();
            }
        });
        TextView useBtn = findViewById(R.id.has_camera_use);
        TextView retakeBtn = findViewById(R.id.has_camera_again_take);
        useBtn.setOnClickListener(this::onUseClicked);
        retakeBtn.setOnClickListener(this::onRetakeClicked);
    }

    private void showCamera() {
        cameraShown = true;
        hasCameraImage.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
        faceRectView.setVisibility(View.VISIBLE);
        takeCameraOperate.setVisibility(View.VISIBLE);
        hasCameraLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        // On the first camera visit the guide is shown and the flag is recorded at once, and the
        // tips appear only after the guide is dismissed; later visits show the tips immediately.
        if (PrefsUtil.getBoolean(GUIDE_DIALOG_KEY, false)) {
            setTipsVisible(true);
        } else {
            CameraTipDialog tipDialog = CameraTipDialog.create(this);
            tipDialog.show();
            tipDialog.setOnDismissListener(this::onGuideDismissed);
            PrefsUtil.putBoolean(GUIDE_DIALOG_KEY, true);
        }
        cancelButton = findViewById(R.id.take_camera_cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);
        captureButton = findViewById(R.id.take_camera_btn);
        captureButton.setOnClickListener(this::onCaptureClicked);
    }

    private void onGuideDismissed(DialogInterface dialogInterface) {
        setTipsVisible(true);
    }

    private void onPreviewCaptured(byte[] bytes, Camera camera) {
        // The frame size has to come from the camera parameters because the YUV byte array carries
        // no dimensions; stopPreview stops further frames while the dialog is up.
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.stopPreview();
        // Decoding and file writing are deferred through post rather than run inside the camera
        // callback.
        post(() -> {
            processPreview(size, bytes);
        });
    }

    private void processPreview(Camera.Size size, byte[] bytes) {
        // Order matters: the directory is cleared before the new file is written, so
        // getLatestPhotoPath later finds only this capture.
        Bitmap bitmap = BitmapUtils.yuvToBitmap(bytes, size.width, size.height);
        clearPhotoDir();
        String outPath = createPhotoPath();
        String path = BitmapUtils.saveBitmap(outPath, bitmap);
        showCapturedDialog(path);
    }

    private void showCapturedDialog(String file) {
        captureDialog = FaceCaptureDialog.create(this, file).setListener(new ExitListener() {
            @Override
            public void onExit() {
                super.onExit();
                captureDialog = null;
                // After a live capture, the preview stopped in onPreviewCaptured is resumed and
                // restarted; after reusing a stored photo, the camera view is shown instead.
                if (cameraShown) {
                    if (cameraView != null) {
                        cameraView.resume();
                        cameraView.restartPreview();
                    }
                } else {
                    showCamera();
                }
            }
        });
        captureDialog.show();
        // Compression starts as soon as the dialog is visible, which also starts the view model's
        // 30-second timeout.
        viewModel.startCompress(this, file);
    }

    /**
     * Returns the first entry from listFiles, or an empty string when the directory is missing or
     * empty; each capture clears the directory first, so that entry is normally the only one.
     */
    private String getLatestPhotoPath() {
        String dir = FileUtils.getDirPath(this, "videoFace") + File.separator;
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        File reDir = new File(dir);
        if (!reDir.exists()) {
            return "";
        }
        File[] files = reDir.listFiles();
        if (files == null || files.length == 0) {
            return "";
        }
        if (files[0] == null) {
            return "";
        }
        return files[0].getAbsolutePath();
    }

    private void clearPhotoDir() {
        String dir = FileUtils.getDirPath(this, "videoFace") + File.separator;
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        deleteRecursive(new File(dir));
    }

    private String createPhotoPath() {
        String dir = FileUtils.getDirPath(this, "videoFace");
        // Builds a name of the form videoFace/camera_ followed by the current millisecond count,
        // with no extension.
        return dir + File.separator + "camera_" + System.currentTimeMillis();
    }

    /**
     * Depth-first: children are deleted before their directory, and the walk returns false at the
     * first failure, leaving the rest in place; a plain file is simply deleted.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return false;
        }
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            // list returns null on an I/O error, which is treated as a failure.
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    private void onCaptureClicked(View view) {
        // Arms a single preview callback only when CameraHelper holds an open camera; otherwise
        // the tap does nothing.
        if (CameraHelper.getCamera() != null) {
            CameraHelper.getCamera().setOneShotPreviewCallback((bytes, camera) -> {
                onPreviewCaptured(bytes, camera);
            });
        }
    }

    private void onCancelClicked(View view) {
        // Cancel and back both just finish the activity; the ViewModel's onCleared then disposes
        // any pending compression and the timer.
        finish();
    }

    private void onBackClicked(View v) {
        finish();
    }
}
