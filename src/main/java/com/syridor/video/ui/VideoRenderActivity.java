/*
 * Shows the progress of a video composition that VideoComposeViewModel runs from the JSON, type
 * and template passed in by startActivity. The screen also rotates tips and hosts a feed ad.
 * Lifecycle callbacks flip the view model's render-visible flag, so a delayed check after resume
 * acts only if the screen is still in front. Progress and status LiveData drive the ring, the
 * label, a failure dialog, or closing the screen.
 */
package com.syridor.video.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.syridor.base.application.BaseActivity;
import com.syridor.base.views.ColorfulRingProgressView;
import com.syridor.live.support.RenderEvents;
import com.syridor.live.support.TipsDialog;
import com.syridor.ve.R;
import com.syridor.video.bean.ITemplateEntity;
import com.syridor.video.widget.TextViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class VideoRenderActivity extends BaseActivity {

    private FrameLayout adContainer;
    private TextViewFlipper tipsFlipper;
    private ColorfulRingProgressView progressView;
    private TextView percentText;

    private int renderType;
    private String replaceJson;
    private ITemplateEntity templateEntity;

    private VideoComposeViewModel viewModel;

    @Override
    protected int getLayoutRes() {
        return R.layout.xs_activity_render;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressView != null) {
            progressView.setPercent(0.0F);
        }
        if(percentText != null) {
            percentText.setText(String.format("%d%%", 0));
        }
    }

    /**
     * The extra keys must match those read in initView. A null activity starts nothing.
     */
    public static void startActivity(FragmentActivity activity, String json, int type, ITemplateEntity templateEntity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, VideoRenderActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("type", type);
        intent.putExtra("TemplateEntity", templateEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(viewModel != null) {
            // Cleared in both onPause and onStop and set again only in onResume.
            viewModel.setRenderVisible(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(viewModel != null) {
            viewModel.setRenderVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(viewModel != null) {
            viewModel.setRenderVisible(true);
        }
        // The check runs one second later and does nothing if the screen lost visibility in that
        // time.
        postDelayed(() -> resumeRenderCheck(), 1000);
    }

    private void resumeRenderCheck() {
        if(viewModel == null || !viewModel.getRenderVisible()) {
            return;
        }
        // Resets the ad-clicked flag before handing this activity to finishComposeIfReady.
        viewModel.setAdClicked(false);
        viewModel.finishComposeIfReady(this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        adContainer = findViewById(R.id.dialog_ad_container);
        progressView = findViewById(R.id.download_crpv);
        percentText = findViewById(R.id.down_percent_tv);
        tipsFlipper = findViewById(R.id.dialog_render_tips);
        viewModel = (VideoComposeViewModel) new ViewModelProvider(this).get(VideoComposeViewModel.class);
        // Missing extras leave the JSON and template null and the type 0.
        if (getIntent() != null) {
            replaceJson = getIntent().getStringExtra("json");
            renderType = getIntent().getIntExtra("type", 0);
            templateEntity = (ITemplateEntity) getIntent().getSerializableExtra("TemplateEntity");
        }
        List<String> tips = new ArrayList<>();
        tips.add("请勿离开当前页面，否则会合成失败哦");
        tips.add("视频生成的速度和模板动画复杂度以及您的手机性能都有关哦");
        tips.add("多多视频每天为您更新轻松有趣的视频制作模板");
        tipsFlipper.setTextList(tips, Color.parseColor("#222222"));
        tipsFlipper.startFlipping(5000);
        viewModel.initFeedAd(this, adContainer);
        viewModel.prepareRewardAd(this);
        // Composition starts before the observers are added. LiveData keeps its latest value and
        // delivers it once the activity is started, so early updates are not lost.
        viewModel.composeVideo(this, replaceJson, templateEntity, renderType);
        viewModel.progressLiveData.observe(this, integer -> onProgressChanged(integer));
        viewModel.statusLiveData.observe(this, integer -> onStatusChanged(integer));
    }

    private void onProgressChanged(Integer progress) {
        updateProgress(progress);
    }

    private void onStatusChanged(Integer status) {
        // 1 shows the failure dialog, and 2 and 3 close the screen and post the render-finished
        // event. Any other status is ignored.
        switch (status) {
            case 1:
                showRenderFailDialog();
                break;
            case 2:
            case 3:
                finish();
                RenderEvents.notifyRenderFinished();
                break;
        }
    }

    public void updateProgress(int progress) {
        // A negative progress counts as failure, e.g. -1 opens the dialog without touching the
        // ring.
        if (progress < 0) {
            showRenderFailDialog();
            return;
        }
        if (progressView != null) {
            // For example, 42 sets the ring to 42.0 and the label to "42%".
            progressView.setPercent((float) progress);
        }
        if (percentText != null) {
            percentText.setText(String.format("%d%%", progress));
        }
    }

    private void showRenderFailDialog() {
        // Confirming the dialog closes this screen.
        TipsDialog.create(this)
                .setTitle("温馨提示")
                .setMessage(getString(R.string.xs_render_fail))
                .setConfirmText("我知道了")
                .setOnConfirmListener(q -> finish())
                .show();
    }
}
