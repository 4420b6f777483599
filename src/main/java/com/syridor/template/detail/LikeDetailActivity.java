/*
 * initView wires the views, then subscribes to the view model's two LiveData streams, then asks
 * for the template. onTemplateLoaded fills the page and stores template, which the like and
 * make-same handlers both require; taps made before it arrives do nothing. Make same starts a
 * download whose status updates drive the button text and the progress bar. Status 4 hands the
 * template on to useTemplate.
 */
package com.syridor.template.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.router.RouterPaths;
import com.syridor.common.AppUtils;
import com.syridor.common.EventBusUtils;
import com.syridor.live.support.IntParser;
import com.syridor.live.support.NetworkChecker;
import com.syridor.live.support.ToastUtil;
import com.syridor.template.R;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.video.TemplateDetailViewModel;
import com.syridor.template.detail.view.LikeButtonView;

/**
 * One template opened from the likes list, the recommendation dialog or the link
 * candy://shenggu.duoduo/template/detail?templateId=N: fetched by id, shown with its cover, name
 * and like state, and made the same way as on the detail feed.
 */
@Route(path = RouterPaths.AppRoutes.TEMPLATE_DETAIL_PATH)
public class LikeDetailActivity extends BaseActivity {

    /**
     * Key for the int id put by the startActivity helpers; this id is checked before the link's
     * string id.
     */
    private static final String EXTRA_TEMPLATE_ID = "template_id";

    /** The link's templateId, which ARouter hands over as a string. */
    @Autowired(name = RouterPaths.RouterExtraKeys.EXTRA_TEMPLATE_ID)
    public String linkTemplateId;

    private TemplateDetailViewModel viewModel;
    private XsTemplateEntity template;
    private ImageView coverView;
    private TextView nameView;
    private TextView descView;
    private LikeButtonView likeView;
    private ProgressBar progressView;
    private TextView makeTextView;

    public static void startActivity(Activity activity, XsTemplateEntity entity) {
        if (entity != null) {
            startActivity(activity, entity.id);
        }
    }

    public static void startActivity(Activity activity, int templateId) {
        if (!AppUtils.isContextValid(activity)) {
            return;
        }
        Intent intent = new Intent(activity, LikeDetailActivity.class);
        intent.putExtra(EXTRA_TEMPLATE_ID, templateId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.xs_activity_detail_like;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        coverView = findViewById(R.id.like_detail_cover);
        nameView = findViewById(R.id.like_detail_name);
        descView = findViewById(R.id.like_detail_desc);
        likeView = findViewById(R.id.like_detail_like);
        progressView = findViewById(R.id.like_detail_progress);
        makeTextView = findViewById(R.id.like_detail_make_text);
        findViewById(R.id.like_detail_back).setOnClickListener(v -> finish());
        findViewById(R.id.like_detail_make).setOnClickListener(v -> onMakeSameClicked());
        likeView.setListener(this::onLikeChanged);

        viewModel = new ViewModelProvider(this).get(TemplateDetailViewModel.class);
        viewModel.templateLiveData.observe(this, this::onTemplateLoaded);
        viewModel.downloadStatusLiveData.observe(this, this::onDownloadStatusChanged);
        // The int extra wins when the intent carries it. Otherwise the default is used: the link's
        // string passed through IntParser, with 0 as the fallback. That default is computed even
        // when the extra is present.
        viewModel.fetchTemplate(getIntent().getIntExtra(EXTRA_TEMPLATE_ID, IntParser.toIntOrDefault(linkTemplateId, 0)));
    }

    private void onTemplateLoaded(XsTemplateEntity entity) {
        // A null result means there is nothing to show, so the page closes right after the toast.
        if (entity == null) {
            ToastUtil.show(this, R.string.xs_like_detail_not_found);
            finish();
            return;
        }
        // Stored for the like and make-same handlers, which act on this same object.
        template = entity;
        nameView.setText(entity.getTemplateName());
        descView.setText(entity.instructions);
        likeView.setChecked(entity.isLike);
        Glide.with(this).load(entity.previewPic).into(coverView);
    }

    /** Like and unlike as on the detail feed: 1 likes, 2 unlikes; lists learn of it through the event. */
    private void onLikeChanged(boolean isChecked) {
        // Before the template loads, the tap is ignored, even though the button has already
        // flipped its own state.
        if (template == null) {
            return;
        }
        if (!NetworkChecker.isNetworkAvailable(this)) {
            // The button flipped itself before calling here. Setting it back does not call this
            // listener again, because setChecked never notifies.
            likeView.setChecked(!isChecked);
            ToastUtil.show(this, R.string.common_network_failed);
            return;
        }
        // The shared entity and the event change before the request is sent; this code neither
        // waits for nor reads the request's result.
        template.isLike = isChecked;
        EventBusUtils.post(new LikeStatusEvent(template));
        viewModel.likeTemplate(isChecked ? 1 : 2, template.id);
    }

    private void onMakeSameClicked() {
        if (template != null) {
            viewModel.downloadTemplate(this, template);
        }
    }

    /** Status 1 started, 2 connected, 3 downloading, 4 ready (opens the picker), 6 failed. */
    private void onDownloadStatusChanged(XsTemplateEntity entity) {
        // A null entity from the download stream only shows a toast; the button text and the bar
        // stay as they were.
        if (entity == null) {
            ToastUtil.show(this, "下载失败，请稍后重试");
            return;
        }
        switch (entity.downloadStatus) {
            case 1:
                makeTextView.setText("开始下载");
                break;
            case 2:
                makeTextView.setText("正在连接中");
                break;
            case 3:
                progressView.setProgress(entity.downloadProgress);
                // For example, progress 42 sets the bar to 42 and the text to the formatted
                // xs_download_progress string followed by %.
                makeTextView.setText(getString(R.string.xs_download_progress, entity.downloadProgress) + "%");
                break;
            case 4:
                progressView.setProgress(0);
                makeTextView.setText(R.string.xs_make_same);
                // The button is reset first, so a later tap can make the template again, and then
                // the picker opens at once.
                viewModel.useTemplate(this, entity);
                break;
            case 6:
                progressView.setProgress(0);
                makeTextView.setText("下载失败，点击重试");
                break;
            // Any other status, such as 5, resets the bar and the text without a toast.
            default:
                progressView.setProgress(0);
                makeTextView.setText(R.string.xs_make_same);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because viewModel is assigned only in initView.
        if (viewModel != null) {
            viewModel.releaseDownload();
        }
    }
}
