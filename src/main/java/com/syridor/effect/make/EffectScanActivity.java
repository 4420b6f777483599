/*
 * Runs the photo effect pipeline for one picked media item. initView reads the effect and media
 * entities from the intent, asks PhotoViewModel to process the media and shows a scan dialog.
 * LiveData observers then chain the stages: a compressed file triggers an upload, an uploaded URL
 * triggers an effect request, and an effect URL opens the finish screen and closes this one. An
 * empty result at any stage puts the dialog into its failure state, logs a statistics event and
 * shows a toast. uploadedUrl and loadingDialog2 are the state these callbacks share.
 */
package com.syridor.effect.make;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.syridor.base.application.BaseActivity;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.base.views.CommonToolBar;
import com.syridor.common.AppUtils;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.effect.finish.EffectFinishActivity;
import com.syridor.effect.photo.PhotoViewModel;
import com.syridor.live.support.ScanDialogListener;
import com.syridor.live.support.ToastUtil;

import java.io.File;

public class EffectScanActivity extends BaseActivity {

    private CommonToolBar toolBar;
    private EffectEntity effectEntity;

    private PhotoViewModel viewModel;
    private MediaEntity mediaEntity;

    private ScanProgressDialog loadingDialog2;
    private String uploadedUrl;

    /**
     * Logs the same success event twice: once under the fixed "SpecialPage" page and once with the
     * effect's tag as the page, giving one overall record and one per effect.
     */
    private void trackComposeSuccess(String tag) {

        PropEvent event = new PropEvent();
        event.pageName = "SpecialPage";
        event.type = "photo";
        event.eventId = "compose";
        event.status = "success";
        CommonStatistics.logEvent(event);

        PropEvent event2 = new PropEvent();
        event2.pageName = tag;
        event2.type = "photo";
        event2.eventId = "compose";
        event2.status = "success";
        CommonStatistics.logEvent(event2);

    }

    private void trackFaceScanComposeFail() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialPage";
        event.type = "facescan";
        event.eventId = "compose";
        event.status = "fail";
        CommonStatistics.logEvent(event);
    }

    /**
     * Second stage. An empty URL means the upload failed, so it logs a load failure rather than a
     * compose failure. On success the URL is kept in uploadedUrl because onEffectResult later
     * passes it to the finish screen next to the result URL. Without an effect entity no request
     * is made, and it drops straight into the failure path through onEffectResult(null).
     */
    private void onUploadResult(String url) {
        if (TextUtils.isEmpty(url)) {
            if (loadingDialog2 != null) {
                loadingDialog2.showFailure();
            }
            trackLoadFail();
            showToast("图片上传失败");
        } else {
            uploadedUrl = url;
            if (effectEntity != null) {
                viewModel.requestEffectImage(url, effectEntity.effect_type, -1);
            } else {
                onEffectResult(null);
            }
        }
    }

    /**
     * Final stage. On success the dialog is dismissed, the finish screen gets the uploaded source
     * URL and the result URL, and onBackPressed closes this screen. Without an effect entity the
     * screen is still closed, but no finish screen opens.
     */
    private void onEffectResult(String url) {
        if (TextUtils.isEmpty(url)) {
            if (loadingDialog2 != null) {
                loadingDialog2.showFailure();
            }
            if (effectEntity != null) {
                trackComposeFail(effectEntity.tag);
            }
            showToast("图片识别失败");
        } else {
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss();
            }
            if (effectEntity != null) {
                trackComposeSuccess(effectEntity.tag);
                EffectFinishActivity.startActivity(this, uploadedUrl, url, effectEntity);
            }
            onBackPressed();
        }
    }

    /**
     * Only a true value acts: it shows the timeout toast and leaves the screen without touching
     * the dialog.
     */
    private void onTimeout(Boolean hasTimeout) {
        if (hasTimeout) {
            ToastUtil.show(AppUtils.getApplication(), getString(R.string.scan_timeout_tips));
            onBackPressed();
        }
    }


    /**
     * The activity is not launched when the caller is not valid. A null entity is left out of the
     * intent, and initView then reads it back as null. overridePendingTransition(0, 0) turns off
     * the enter animation.
     */
    public static void startActivity(Activity activity, EffectEntity effect, MediaEntity entity) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }

        Intent intent = new Intent(activity, EffectScanActivity.class);
        if (effect != null) {
            intent.putExtra("effect_entity", effect);
        }
        if (entity != null) {
            intent.putExtra("media_entity", entity);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_scan_camera;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void trackFaceScanRequest() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialPage";
        event.type = "facescan";
        event.eventId = "request";
        CommonStatistics.logEvent(event);
    }

    /**
     * Mirrors trackComposeSuccess with status "fail": one overall event and one under the given
     * page name.
     */
    private void trackComposeFail(String pageName) {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialPage";
        event.type = "photo";
        event.eventId = "compose";
        event.status = "fail";
        CommonStatistics.logEvent(event);

        PropEvent event2 = new PropEvent();
        event2.pageName = pageName;
        event2.type = "photo";
        event2.eventId = "compose";
        event2.status = "fail";
        CommonStatistics.logEvent(event2);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        // The entities must be read first, because the toolbar title and the dialog depend on
        // them.
        Intent intent = getIntent();
        if (intent != null) {
            effectEntity = (EffectEntity) intent.getSerializableExtra("effect_entity");
            mediaEntity = (MediaEntity) intent.getSerializableExtra("media_entity");
        }

        toolBar = findViewById(R.id.scan_camera_title);
        if (effectEntity != null) {
            toolBar.setTitle(effectEntity.title);
        }
        toolBar.setOnBackClickListener(this::onBackClicked);

        // The view model must exist before processMedia and the observers below use it.
        viewModel = new ViewModelProvider(this).get(PhotoViewModel.class);

        trackFaceScanRequest();
        viewModel.processMedia(this, mediaEntity);

        // Called after toolBar is assigned, because showRestartDialog hides the toolbar's back
        // view.
        showRestartDialog();

        viewModel.compressedFile.observe(this, file -> {
            onCompressResult(file);
        });

        viewModel.imagePath.observe(this, url -> {
            onUploadResult(url);
        });

        viewModel.effectUrl.observe(this, url -> {
            onEffectResult(url);
        });

        viewModel.timeoutEvent.observe(this, this::onTimeout);
    }

    /**
     * 展示扫描对话框
     */
    private void showRestartDialog() {
        // Without media there is no image to show, so no dialog is created. The back view stays
        // visible, and later failure paths skip the dialog through their null checks.
        if (mediaEntity == null) {
            return;
        }
        // Any earlier dialog is dismissed before it is replaced, so at most one stays on screen.
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
            loadingDialog2 = null;
        }

        // Both callbacks finish the activity, so cancelling and the change-photo button each leave
        // this screen.
        loadingDialog2 = ScanProgressDialog.createWithHint(this,
                mediaEntity.originalPath,
                getString(R.string.effect_scan_restart_camera),
                new ScanDialogListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                finish();
            }
        });
        loadingDialog2.show();
        toolBar.setBackViewGone();
    }


    private void trackLoadFail() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialPage";
        event.type = "photo";
        event.eventId = "load";
        event.status = "fail";
        CommonStatistics.logEvent(event);
    }

    /**
     * First stage. A null file means compression failed, which is logged as a facescan compose
     * failure. Otherwise the file goes on to upload.
     */
    private void onCompressResult(File file) {
        if (file == null) {
            if (loadingDialog2 != null) {
                loadingDialog2.showFailure();
            }
            trackFaceScanComposeFail();
            showToast("图片压缩失败");
        } else {
            viewModel.uploadImage(this, file);
        }
    }

    private void onBackClicked() {
        onBackPressed();
    }

}
