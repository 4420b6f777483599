/*
 * Binds a channel feed list with three row kinds (banner, short-video template and feed ad) and
 * takes part in load-more paging through LoadMoreModule. convert picks a bind method from the
 * holder's view type. Template and banner rows first log a show event once per data item, guarded
 * by the item's isReport flag. Ad rows branch on the ad's source number (2, 1 or 5) to one of
 * three binding paths, and each path attaches a listener that logs ad show and click events tagged
 * with that source. channelId is read only when a template show event is logged, so setChannelId
 * should run before rows bind.
 */
package com.syridor.template.candy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdsConfig;
import com.syridor.base.router.RouterRequest;
import com.syridor.base.router.Router;
import com.syridor.base.service.AppServiceHelper;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.AdInteractionListener;
import com.syridor.live.support.BaseAdAdapter;
import com.syridor.live.support.BaseAdData;
import com.syridor.live.support.AdOptions;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.ToastUtil;
import com.syridor.template.R;
import com.syridor.template.candy.bean.BaseXsEntity;
import com.syridor.template.candy.bean.ChannelAdEntity;
import com.syridor.template.candy.bean.HomeBannerEntity;
import com.syridor.template.candy.bean.XsTemplateEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChannelAdapter extends BaseMultiItemQuickAdapter<BaseXsEntity, BaseViewHolder> implements LoadMoreModule {
    /**
     * Template-ad options, built once from the ad config. The field stays null when the config or
     * its templateList is missing, and then the native path with interaction type 2 adds no ad
     * view.
     */
    private AdOptions templateAd;

    public ChannelAdapter(@Nullable List<BaseXsEntity> data) {
        super(data);
        // 1 = banner, 2 = short video template, 3 = feed ad
        addItemType(2, R.layout.xs_short_video_item);
        addItemType(3, R.layout.xs_channel_ad_item);
        addItemType(1, R.layout.xs_banner_item);

        AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
        if (adsConfig != null && adsConfig.templateList != null) {
            templateAd = new AdOptions(adsConfig.templateList.source, adsConfig.templateList.adverId, 1);
        }
    }
    /**
     * Channel number appended to the template show event's type; for example, 7 gives "channel7".
     * It is 0 until setChannelId is called.
     */
    private int channelId = 0;
    /**
     * Logs two show events the first time a template item binds: a general one with page "all",
     * and one with page "model" and type "channel" plus channelId. The isReport flag lives on the
     * data item, so rebinding the same item while scrolling logs nothing more.
     */
    private void reportChannelShow(BaseXsEntity data){
        if (data.isReport){
            return;
        }
        data.isReport = true;
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "all";
        propEvent.eventId = "show";
        CommonStatistics.logEvent(propEvent);

        PropEvent propEvent1 = new PropEvent();
        propEvent1.pageName = "model";
        propEvent1.type = "channel" + channelId;
        propEvent1.eventId = "show";
        CommonStatistics.logEvent(propEvent1);
    }
    private void bindVideoItem(@NonNull BaseViewHolder holder, XsTemplateEntity item) {
        AppCompatImageView previewPic = holder.getView(R.id.video_cover);
        // The dynamic cover link is used only when coverLinkType is 2 and the link is non-empty;
        // otherwise the static previewPic loads. Both go through ImageLoader with a random-color
        // placeholder.
        if (item.coverLinkType == 2 && !TextUtils.isEmpty(item.dynamicCoverLink)){
            ImageLoader.loadUrlWithRandomColorPlaceholder(previewPic.getContext(), item.dynamicCoverLink, previewPic);
        }else{
            ImageLoader.loadUrlWithRandomColor(previewPic.getContext(), item.previewPic, previewPic);
        }
        // The cornerLabel check further down runs after this one and sets video_type's visibility
        // and text again. So the label ends up shown exactly when cornerLabel is non-empty,
        // whatever segmentType is.
        if (item.segmentType == 1) {
            holder.setGone(R.id.video_type, true);
        }else{
            holder.setVisible(R.id.video_type, true);
            holder.setText(R.id.video_type, item.cornerLabel);
        }
        // A null or empty useCount hides the count view, since TextUtils.isEmpty treats null as
        // empty.
        if (TextUtils.isEmpty(item.useCount)) {
            holder.setGone(R.id.video_count, true);
        } else {
            holder.setVisible(R.id.video_count, true);
            holder.setText(R.id.video_count, item.useCount);
        }
        if (!TextUtils.isEmpty(item.cornerLabel)) {
            holder.setVisible(R.id.video_type, true);
            holder.setText(R.id.video_type, item.cornerLabel);
        } else {
            holder.setGone(R.id.video_type, true);
        }

        holder.setText(R.id.title_view, item.previewName);
    }
    /**
     * Logs one banner show event per banner item, using the same isReport guard as template rows.
     */
    private void reportBannerShow(BaseXsEntity data){
        if (data.isReport){
            return;
        }
        data.isReport = true;
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "homePage";
        propEvent.type = "banner";
        propEvent.eventId = "show";
        CommonStatistics.logEvent(propEvent);
    }
    /**
     * Binds a source 5 ad into channel_adContainer. Interaction type 1 uses the ad's own view; any
     * other type shows the ad's first image in a center-cropped image view. The listener is passed
     * to registerViewForInteraction together with the container and the shown view.
     */
    private void bindExpressAd(@NonNull BaseViewHolder holder, ChannelAdEntity item) {
        Context context = holder.itemView.getContext();
        FrameLayout parent = (FrameLayout) holder.getView(R.id.channel_adContainer);
        BaseAdAdapter adAdapter = item.feedAd;
        // Show and click both log a homePage ad event with the ad source as the "source"
        // parameter; a status change shows a toast.
        AdInteractionListener adInteractionListener = new AdInteractionListener() {
            @Override
            public void onExposed() {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "homePage";
                propEvent.type = "ad";
                propEvent.eventId = "show";
                HashMap<String, String> param = new HashMap<>(2);
                if (adAdapter != null) {
                    param.put("source", String.valueOf(adAdapter.source));
                }
                CommonStatistics.logEventWithParams(propEvent, param);
            }

            @Override
            public void onClicked() {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "homePage";
                propEvent.type = "ad";
                propEvent.eventId = "click";
                HashMap<String, String> param = new HashMap<>(2);
                if (adAdapter != null) {
                    param.put("source", String.valueOf(adAdapter.source));
                }
                CommonStatistics.logEventWithParams(propEvent, param);
            }

            @Override
            public void onStatusChanged() {
                ToastUtil.show(AppUtils.getApplication(), "正在下载中...");
            }

            @Override
            public void onError(String advertScene) {
                Logger.printObject("模板列表：快手视频播放错误" + advertScene);
            }
        };
        if (adAdapter.getInteractionType() == 1) {
            View view = adAdapter.createAdView(parent.getContext());
            // A view can have only one parent, so it is added only when it is unattached. The
            // container is cleared first so a recycled row does not keep the previous ad's view.
            if (view != null && view.getParent() == null) {
                parent.removeAllViews();
                parent.addView(view);
            }
            adAdapter.registerViewForInteraction(parent, view, adInteractionListener);
        } else {
            // A new image view replaces whatever the recycled container held; firstImageUrl gives
            // null when the ad has no images.
            ImageView view = new AppCompatImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            parent.removeAllViews();
            parent.addView(view);
            adAdapter.registerViewForInteraction(parent, view, adInteractionListener);
            ImageLoader.loadUrlWithRandomColor(parent.getContext(), firstImageUrl(adAdapter), view);
        }
        // The ad label is made visible on this path, while the source 1 and source 2 paths hide
        // it.
        holder.setText(R.id.channel_ad_title, adAdapter.getTitle2());
        holder.setVisible(R.id.channel_ad_label, true);
    }
    /**
     * Binds a source 1 ad inside a NativeAdContainer that sits as the first child of
     * channel_adContainer. If the recycled row already has one, it is reused and emptied;
     * otherwise a new one is created and added. list holds the clickable views passed to
     * renderAdView: the outer container, plus the image view on the image path.
     */
    private void bindNativeAd(@NonNull BaseViewHolder holder, ChannelAdEntity item) {
        Context context = holder.itemView.getContext();
        FrameLayout parent = (FrameLayout) holder.getView(R.id.channel_adContainer);
        View container = parent.getChildAt(0);
        NativeAdContainer nativeAdContainer;
        if (container instanceof NativeAdContainer) {
            nativeAdContainer = (NativeAdContainer) container;
            nativeAdContainer.removeAllViews();
        } else {
            nativeAdContainer = new NativeAdContainer(context);
            parent.addView(nativeAdContainer);
        }

        BaseAdAdapter adAdapter = item.feedAd;
        List<View> list = new ArrayList<>();
        list.add(parent);
        // Interaction type 2 needs templateAd. The ad view is rendered, added to the container and
        // then bound with templateAd; all three steps are skipped when createAdView returns null
        // or an already attached view.
        if (adAdapter.getInteractionType() == 2) {
            if (templateAd != null) {
                holder.setVisible(R.id.channel_ad_type, true);
                View view = adAdapter.createAdView(context);
                if (view != null && view.getParent() == null) {
                    adAdapter.renderAdView(context, nativeAdContainer, null, list);
                    nativeAdContainer.addView(view);
                    adAdapter.bindAdView(view, templateAd, null);
                }
            }
        } else {
            // Any other interaction type shows the first image in a center-cropped image view.
            // That view is added to the container and listed as clickable before renderAdView
            // runs, and the type badge is hidden.
            ImageView view = new AppCompatImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            list.add(view);
            nativeAdContainer.addView(view);
            adAdapter.renderAdView(context, nativeAdContainer, null, list);
            ImageLoader.loadUrlWithRandomColor(nativeAdContainer.getContext(), firstImageUrl(adAdapter), view);
            holder.setGone(R.id.channel_ad_type, true);
        }
        holder.setVisible(R.id.channel_ad_label, false);
        holder.setText(R.id.channel_ad_title, adAdapter.getTitle2());
        // Set after rendering. Show and click log the same homePage ad events as the other ad
        // paths, and status changes are ignored.
        adAdapter.setInteractionListener(new AdInteractionListener() {
            @Override
            public void onStatusChanged() {
            }

            @Override
            public void onExposed() {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "homePage";
                propEvent.type = "ad";
                propEvent.eventId = "show";
                HashMap<String, String> param = new HashMap<>(2);
                if (adAdapter != null) {
                    param.put("source", String.valueOf(adAdapter.source));
                }
                CommonStatistics.logEventWithParams(propEvent, param);
            }

            @Override
            public void onClicked() {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "homePage";
                propEvent.type = "ad";
                propEvent.eventId = "click";
                HashMap<String, String> param = new HashMap<>(2);
                if (adAdapter != null) {
                    param.put("source", String.valueOf(adAdapter.source));
                }
                CommonStatistics.logEventWithParams(propEvent, param);
            }

            @Override
            public void onError(String advertScene) {
                Logger.printObject("模板列表：广点通" + "AdError" + advertScene);
            }
        });
    }
    /**
     * Dispatches on the ad's source. Source 2 shows channel_csj_layout and hides the container,
     * title and type badge; 1 shows container, title and badge; 5 shows container and title but
     * hides the badge. A null feedAd or any other source leaves the row's views as the previous
     * bind set them, since holders are recycled.
     */
    private void bindAdItem(@NonNull BaseViewHolder holder, ChannelAdEntity item){
        BaseAdData baseAdData = item.feedAd;
        // The three bind paths call feedAd methods directly, so a null ad must stop here.
        if (baseAdData == null){
            return;
        }
        int sourceId = baseAdData.source;
        if (sourceId == 2){
            holder.setGone(R.id.channel_ad_type, true);
            holder.setGone(R.id.channel_ad_title, true);
            holder.setVisible(R.id.channel_csj_layout, true);
            holder.setGone(R.id.channel_adContainer, true);
            bindCsjAd(holder, item);
        }else if (sourceId == 1){
            holder.setVisible(R.id.channel_ad_type, true);
            holder.setVisible(R.id.channel_ad_title, true);
            holder.setVisible(R.id.channel_adContainer, true);
            holder.setGone(R.id.channel_csj_layout, true);
            bindNativeAd(holder, item);
        }else if (sourceId == 5){
            holder.setGone(R.id.channel_ad_type, true);
            holder.setVisible(R.id.channel_ad_title, true);
            holder.setVisible(R.id.channel_adContainer, true);
            holder.setGone(R.id.channel_csj_layout, true);
            bindExpressAd(holder, item);
        }
    }
    /**
     * Binds a banner row with the same cover rule as template rows, plus a click handler that logs
     * a banner click and then navigates.
     */
    private void bindBannerItem(@NonNull BaseViewHolder holder, HomeBannerEntity item) {
        if (item == null){
            return;
        }
        AppCompatImageView previewPic = holder.getView(R.id.video_cover);
        if (item.coverLinkType == 2 && !TextUtils.isEmpty(item.dynamicCoverLink)){
            ImageLoader.loadUrlWithRandomColorPlaceholder(previewPic.getContext(), item.dynamicCoverLink, previewPic);
        }else{
            ImageLoader.loadUrlWithRandomColor(previewPic.getContext(), item.previewPic, previewPic);
        }
        holder.setText(R.id.title_view, item.previewName);
        holder.itemView.setOnClickListener(view -> {
            HomeBannerEntity homeBanner = item;
            if (homeBanner == null){
                return;
            }
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "homePage";
            propEvent.type = "banner";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
            // A jumpUrl starting with "http" opens the /webView/activity route, with previewName
            // as title and jumpUrl as url. Any other value is itself passed as the route path to
            // AppServiceHelper.navigate.
            if (homeBanner.jumpUrl.startsWith("http")){
                Bundle bundle = new Bundle();
                bundle.putString("title", homeBanner.previewName);
                bundle.putString("url", homeBanner.jumpUrl);
                Router.getInstance().route(
                        RouterRequest.builder()
                                .withContext(view.getContext())
                                .withExtras(bundle)
                                .withPath("/webView/activity")
                                .build());
            }else{
                AppServiceHelper.navigate(RouterRequest.builder()
                        .withContext(view.getContext())
                        .withPath(homeBanner.jumpUrl)
                        .build());
            }
        });
    }
    /**
     * Binds a source 2 ad by rendering it straight into channel_csj_layout, with no clickable view
     * list. The layout has a random background color until the ad reports exposure, then turns
     * white; the listener is attached after rendering.
     */
    private void bindCsjAd(@NonNull BaseViewHolder holder, ChannelAdEntity item) {
        Context context = holder.itemView.getContext();
        FrameLayout parent = (FrameLayout) holder.getView(R.id.channel_csj_layout);
        final BaseAdAdapter adAdapter = item.feedAd;
        parent.setBackgroundColor(ImageLoader.randColor());
        adAdapter.renderAdView(context, parent, null, null);
        holder.setVisible(R.id.channel_ad_label, false);
        adAdapter.setInteractionListener(new AdInteractionListener() {
            @Override
            public void onExposed() {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "homePage";
                propEvent.type = "ad";
                propEvent.eventId = "show";
                HashMap<String, String> param = new HashMap<>(2);
                if (adAdapter != null) {
                    param.put("source", String.valueOf(adAdapter.source));
                }
                CommonStatistics.logEventWithParams(propEvent, param);

                parent.setBackgroundColor(Color.WHITE);
            }

            @Override
            public void onClicked() {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "homePage";
                propEvent.type = "ad";
                propEvent.eventId = "click";
                HashMap<String, String> param = new HashMap<>(2);
                if (adAdapter != null) {
                    param.put("source", String.valueOf(adAdapter.source));
                }
                CommonStatistics.logEventWithParams(propEvent, param);
            }

            @Override
            public void onError(String advertScene) {
                Logger.printObject("模板列表：穿山甲视频播放错误" + advertScene);
            }
            @Override
            public void onStatusChanged() {
            }
        });
    }
    /**
     * Returns the ad's first image URL, or null when the list is null or empty; for images [a, b]
     * it returns a.
     */
    private static String firstImageUrl(BaseAdAdapter adAdapter) {
        List<String> urls = adAdapter.getImageUrls();
        return urls == null || urls.isEmpty() ? null : urls.get(0);
    }

    /**
     * Affects only template show events logged after the call; rows already reported keep the old
     * id.
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Branches on the holder's view type, not the item's class. The instanceof checks skip binding
     * when the two disagree, but the show events for types 2 and 1 are logged before those checks.
     */
    @Override
    protected void convert(@NotNull BaseViewHolder holder, BaseXsEntity item) {
        int viewType = holder.getItemViewType();
        switch (viewType){
            case 2:{
                reportChannelShow(item);
                if (item instanceof XsTemplateEntity){
                    bindVideoItem(holder, (XsTemplateEntity) item);
                }
            }break;
            case 3:{
                if (item instanceof ChannelAdEntity){
                    bindAdItem(holder, (ChannelAdEntity) item);
                }
            }break;
            case 1:{
                reportBannerShow(item);
                if (item instanceof HomeBannerEntity){
                    bindBannerItem(holder, (HomeBannerEntity) item);
                }
            }break;
        }
    }
}
