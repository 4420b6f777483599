/*
 * Binds a scrolling list of template-detail entries with two view types: templates (type 2) and ad
 * slots (type 3). convert picks the binder from the holder's view type and only binds when the
 * entity's class matches that type. The template binder fills the cover, name, duration and
 * instructions, and wires the like button to toggleLike. toggleLike flips the entity's flag,
 * broadcasts it and forwards it to the view model given through setViewModel. The ad binder shows
 * the DetailAd cached on the entity or fetches one from AdConfigManager and stores it there.
 * Render callbacks then swap the ad container contents against a retry tip.
 */
package com.syridor.template.detail.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.DateUtils2;
import com.syridor.common.EventBusUtils;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.NetworkChecker;
import com.syridor.live.support.ToastUtil;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.DetailAd;
import com.syridor.template.R;
import com.syridor.template.candy.bean.BaseXsEntity;
import com.syridor.template.candy.bean.TemplateAdEntity;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.LikeStatusEvent;
import com.syridor.template.detail.view.LikeButtonView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TemplateDetailAdapter
        extends BaseMultiItemQuickAdapter<BaseXsEntity, BaseViewHolder> implements LoadMoreModule {


    private static final String TAG = "TemplateDetailAdapter";
    /**
     * Stays null until setViewModel is called; while null, likes still change local state and the
     * broadcast event, but no server request is made.
     */
    private TemplateDetailViewModel viewModel;


    /**
     * The numbers 2 and 3 must match the cases in convert, so a new item type needs both a layout
     * here and a case there.
     */
    public TemplateDetailAdapter(@Nullable List<BaseXsEntity> data) {
        super(data);
        addItemType(2, R.layout.xs_detail_template_item);
        addItemType(3, R.layout.xs_detail_ad_item);
    }


    /**
     * The button's checked value is ignored; the new state is derived from the entity's own isLike
     * flag instead.
     */
    private void onLikeClick(LikeButtonView view, XsTemplateEntity data, boolean check) {
        toggleLike(view.getContext(), data);
    }

    /**
     * 点赞/取消 点赞
     */
    private void toggleLike(Context context, XsTemplateEntity item) {
        // Checked before any state changes, so when offline the entity and listeners keep the old
        // like state and only a toast is shown.
        if (!NetworkChecker.isNetworkAvailable(context)) {
            ToastUtil.show(AppUtils.getApplication(), R.string.common_network_failed);
            return;
        }
        if (item == null) {
            return;
        }
        // Computed before the flag is flipped. For example, an unliked item gives isLike true and
        // action 1, and the flag then becomes true; a liked item gives action 2.
        boolean isLike = !item.isLike;
        int action = isLike ? 1 : 2;
        item.isLike = !item.isLike;
        // Posted after mutation, so subscribers receive the entity already carrying its new like
        // state.
        EventBusUtils.post(new LikeStatusEvent(item));
        if (viewModel != null) {
            viewModel.likeTemplate(action, item.getTemplateId());
        }
        if (item.isLike) {
            //只有点赞才上报
            PropEvent event = new PropEvent();
            event.pageName = "modelPage";
            event.type = "like";
            event.eventId = "click";
            CommonStatistics.logEvent(event);
            //显示成功提示
            Handler h = new Handler(Looper.getMainLooper());
            // The success toast appears 600 ms after the click, on the main thread, and only for
            // likes, never for unlikes.
            h.postDelayed(() -> {
                showLikeSuccessTips();
            }, 600);
        }
    }

    /**
     * Always asks AdConfigManager for fresh ads, even if the entity already has one, and uses only
     * the first of the list returned for argument 1. On success the ad is cached in data.adConfig
     * so later rebinds reuse it through renderAd. A null or empty list clears the container, shows
     * the retry tip and logs both a failed request and a retry-shown event.
     */
    private void fetchAd(BaseViewHolder holder, TemplateAdEntity data) {
        //取新的广告
        List<DetailAd> detailAds = AdConfigManager.getInstance().getDetailAds(1);
        if (detailAds != null && !detailAds.isEmpty()) {
            DetailAd detailAd = detailAds.get(0);
            data.adConfig = detailAd;
            bindAdView(detailAd, holder);
            PropEvent event = new PropEvent();
            event.pageName = "modelPage";
            event.type = "ad";
            event.eventId = "request";
            event.status = "success";
            CommonStatistics.logEvent(event);
        } else {
            FrameLayout adContainer = holder.getView(R.id.adContainer);
            adContainer.removeAllViews();
            holder.setVisible(R.id.play_tip_container, true);
            PropEvent event = new PropEvent();
            event.pageName = "modelPage";
            event.type = "ad";
            event.eventId = "request";
            event.status = "fail";
            CommonStatistics.logEvent(event);
            PropEvent failEvent = new PropEvent();
            failEvent.pageName = "modelPage";
            failEvent.type = "adretry";
            failEvent.eventId = "show";
            CommonStatistics.logEvent(failEvent);
        }
    }

    private void showLikeSuccessTips() {
        ToastUtil.show(getContext(), R.string.xs_like_success_tips);
    }

    /**
     * The retry button bypasses the cache in renderAd: fetchAd replaces data.adConfig when a new
     * ad arrives and shows the tip again if none does.
     */
    private void onRetryAdClick(BaseViewHolder holder, TemplateAdEntity data, View v) {
        Logger.printObjectTagged(TAG, "error click fetchNewAd");
        //取新的广告
        fetchAd(holder, data);
        PropEvent event = new PropEvent();
        event.pageName = "modelPage";
        event.type = "adretry";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    /**
     * The tip text and retry listener are reset on every bind so a reused holder points at the
     * current entity. The tip is hidden before renderAd, whose failure paths are the ones that
     * show it again.
     */
    private void bindAdItem(BaseViewHolder holder, TemplateAdEntity data) {
        holder.setText(R.id.play_tip, holder.itemView.getContext().getString(R.string.xs_cover_ad_play_error));
        holder.getView(R.id.play_tip_btn).setOnClickListener(v -> onRetryAdClick(holder, data, v));
        holder.setGone(R.id.play_tip_container, true);
        renderAd(holder, data);
    }

    /**
     * A null ad is handled like a failed fetch, with the container emptied and the retry tip
     * visible.
     */
    private void bindAdView(DetailAd ad, BaseViewHolder holder) {
        if (ad == null) {
            FrameLayout adContainer = holder.getView(R.id.adContainer);
            adContainer.removeAllViews();
            holder.setVisible(R.id.play_tip_container, true);
            return;
        }
        // Video events are only logged; progress updates are ignored.
        ad.setVideoListener(new DetailAd.VideoAdListener() {
            @Override
            public void onClickRetry() {
                Logger.printObject("模板详情：点击重试");
            }

            @Override
            public void onVideoAdComplete() {
                Logger.printObject("模板详情：播放完成");
            }

            @Override
            public void onVideoAdContinuePlay() {
                Logger.printObject("模板详情：继续播放");
            }

            @Override
            public void onVideoAdPaused() {
                Logger.printObject("模板详情：播放暂停");
            }

            @Override
            public void onVideoAdStartPlay() {
                Logger.printObject("模板详情：开始播放");
            }

            @Override
            public void onVideoError(int what, int extra) {
                Logger.printObject("模板详情：播放失败");
            }

            @Override
            public void onVideoLoad() {
                Logger.printObject("模板详情：加载成功");
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }
        });
        // The callbacks below capture this holder and change its views whenever the ad reports
        // back, independent of the bind call that set them.
        ad.setInteractionListener(new DetailAd.InteractionListener() {
            @Override
            public void onAdClicked() {
                Logger.printObject("模板详情：onAdClicked");
                PropEvent event = new PropEvent();
                event.pageName = "modelPage";
                event.type = "ad";
                event.eventId = "click";
                CommonStatistics.logEvent(event);
            }

            @Override
            public void onAdShow() {
                Logger.printObject("模板详情：onAdShow");
            }

            @Override
            public void onRenderFail() {
                // Mirrors the no-ad path of fetchAd and logs that the retry tip was shown.
                Logger.printObject("模板详情：onRenderFail");
                FrameLayout adContainer = holder.getView(R.id.adContainer);
                adContainer.removeAllViews();
                holder.setVisible(R.id.play_tip_container, true);
                PropEvent event = new PropEvent();
                event.pageName = "modelPage";
                event.type = "adretry";
                event.eventId = "show";
                CommonStatistics.logEvent(event);
            }

            @Override
            public void onRenderSuccess() {
                Logger.printObject("模板详情：onRenderSuccess");
                // The container is emptied first, so it holds only one ad view even after repeated
                // renders or retries.
                FrameLayout adContainer = holder.getView(R.id.adContainer);
                adContainer.removeAllViews();
                View adView = ad.getAdView();
                // The ad view keeps its own size and is centred in the container.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                adContainer.addView(adView, params);
                holder.setGone(R.id.play_tip_container, true);
                PropEvent event = new PropEvent();
                event.pageName = "modelPage";
                event.type = "ad";
                event.eventId = "show";
                CommonStatistics.logEvent(event);
            }
        });
        // The listeners are attached before this call, so the render outcome arrives through
        // onRenderSuccess or onRenderFail above.
        ad.renderAd();
    }

    /**
     * Returns without touching the views when the entity is null.
     */
    private void renderAd(BaseViewHolder holder, TemplateAdEntity data) {
        if (data == null) {
            return;
        }
        //广告数据不为null，直接展示
        if (data.adConfig != null) {
            bindAdView(data.adConfig, holder);
        } else {
            //广告数据为null，发起请求
            fetchAd(holder, data);
        }
    }

    private void bindTemplateItem(BaseViewHolder holder, XsTemplateEntity data) {
        LikeButtonView likeButtonView = (LikeButtonView) holder.findView(R.id.likeIcon);
        likeButtonView.setChecked(data.isLike);
        // The listener is replaced on every bind so a reused holder toggles the entity it now
        // shows.
        likeButtonView.setListener(isChecked -> onLikeClick(likeButtonView, data, isChecked));
        holder.setVisible(R.id.coverView, true);
        ImageView coverView = holder.getView(R.id.coverView);
        ImageLoader.loadUrlWithOptions(coverView.getContext(), data.previewPic, coverView, ImageLoader.noPlaceholderOptions());
        holder.setText(R.id.textModuleName,data.previewName);
        // Treated as seconds: hours are discarded by the modulo, so 3725 gives 125 left, minute 2,
        // second 5, and displays 02:05 after padZero.
        int mDuration = data.duration;
        if (mDuration > 0) {
            int minute = (mDuration % 3600) / 60;//分
            int second = (mDuration % 3600) % 60;//秒
            int textViewDuration = R.id.textViewDuration;
            holder.setVisible(textViewDuration, true);
            holder.setText(textViewDuration, "时长" + DateUtils2.padZero(minute) + ":" + DateUtils2.padZero(second));
        } else {
            holder.setGone(R.id.textViewDuration, true);
        }
        // Null or empty instructions hide the field instead of leaving text from a previously
        // bound item.
        if (!TextUtils.isEmpty(data.instructions)) {
            int textViewResource = R.id.textViewResource;
            holder.setVisible(textViewResource, true);
            holder.setText(textViewResource, data.instructions);
        } else {
            holder.setGone(R.id.textViewResource, true);
        }
        ProgressBar progressBar = holder.getView(R.id.template_progressView);
        // Progress and button label are reset so a reused holder does not keep a previous item's
        // state.
        progressBar.setProgress(0);
        holder.setText(R.id.template_textMakeSame, R.string.xs_make_same);
    }

    public void setViewModel(TemplateDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * An entity whose class does not match the holder's view type is skipped, which leaves the
     * holder's views as they were; unknown types are ignored.
     */
    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, BaseXsEntity baseXsEntity) {
        int type = baseViewHolder.getItemViewType();
        switch (type) {
            case 2:
                if (baseXsEntity instanceof XsTemplateEntity) {
                    XsTemplateEntity data = (XsTemplateEntity) baseXsEntity;
                    bindTemplateItem(baseViewHolder, data);
                }
                break;
            case 3:
                if (baseXsEntity instanceof TemplateAdEntity) {
                    TemplateAdEntity data = (TemplateAdEntity) baseXsEntity;
                    bindAdItem(baseViewHolder, data);
                }
                break;
            default:
                break;
        }
    }
}
