/*
 * Wraps one native ad object from the ad SDK for the app's base adapter. Its getters read fields
 * from that object and return "", null or -1 when there is no data. createAdView lazily builds a
 * single MediaView, and bindAdView attaches it to the SDK's video playback with options converted
 * from AdOptions. renderAdView ties the ad to a NativeAdContainer and its click views. The two
 * listener methods relay SDK callbacks to the app's listener types, dropping them when the
 * listener is null.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 优量汇信息流广告，广告内容的封装类。
 * <p>
 * 可以通过本类，获取广告中数据模板对应的字段，从而对相关广告交互元素进行操作。
 * <p>
 * 包括：
 * <p>
 * 视频界面初始化 {@link #createAdView(Context)}
 * <p>
 * 广告事件监听 {@link #setInteractionListener(AdInteractionListener)}
 * <p>
 * 视频事件监听 {@link #bindAdView(View, AdOptions, AdVideoListener)}
 * <p>
 * 渲染广告 {@link #renderAdView(Context, ViewGroup, FrameLayout.LayoutParams, List)}
 * <p>
 * 资源释放 {@link #destroy()}
 * <p>
 * 以及广告中呈现给用户的各类数据元素的获取方法
 * {@link #getDescription()}、{@link #getSource()}、{@link #getTitle2()}等。
 * <p>
 * 此类对应的广告没有图标和广告类型，调用{@link #getIcon()}和{@link #getAdType()}会返回null和0
 */
public class NativeUnifiedAdItem extends BaseAdAdapter<NativeUnifiedADData> {
    /**
     * Built on the first createAdView call and reused by later calls.
     */
    private MediaView mediaView;

    public NativeUnifiedAdItem(NativeUnifiedADData adData, String sourceId) {
        super(adData, 1, sourceId);
    }

    /**
     * @return 用于展示视频的{@link MediaView}，首次调用时创建
     */
    @Override
    public View createAdView(Context context) {
        // A later call with a different Context still returns the view built with the first one.
        if (mediaView == null) {
            mediaView = new MediaView(context);
        }
        return mediaView;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    /**
     * 注册广告，此类中为空实现
     */
    @Override
    public void registerViewForInteraction(ViewGroup viewGroup, View view, AdInteractionListener listener) {
    }

    /**
     * 返回广告描述
     */
    @Override
    public String getSource() {
        // Returns "" without data, so callers can show the text without a null check. Otherwise
        // returns the SDK's desc field.
        if (adData == null) {
            return "";
        }
        return adData.getDesc();
    }

    @Override
    public void setInteractionListener(final AdInteractionListener listener) {
        // Each SDK ad event is forwarded one-to-one. A null listener is accepted, and events are
        // then dropped.
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onExposed();
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onADError(AdError adError) {
                if (listener != null) {
                    // TextUtils.isEmpty covers both null and "". Either case sends the fixed
                    // "video play error!" text, even for errors that are not about video.
                    if (!TextUtils.isEmpty(adError.getErrorMsg())) {
                        listener.onError(adError.getErrorMsg());
                    } else {
                        listener.onError("video play error!");
                    }
                }
            }

            @Override
            public void onADStatusChanged() {
                // Only the fact of a change is forwarded, so the listener must read the new state
                // itself.
                if (listener != null) {
                    listener.onStatusChanged();
                }
            }
        });
    }

    /**
     * 此类广告没有图标，返回null
     */
    @Override
    public Bitmap getIcon() {
        return null;
    }

    /**
     * 获得广告商的icon地址
     */
    @Override
    public String getTitle2() {
        if (adData != null) {
            // Returns the icon URL from the SDK data.
            return adData.getIconUrl();
        }
        return "";
    }

    /**
     * 获取图片地址列表
     */
    @Override
    public List<String> getImageUrls() {
        // Returns null without data, unlike the string getters, which return "".
        if (adData == null) {
            return null;
        }
        return adData.getImgList();
    }

    /**
     * 返回广告标题
     */
    @Override
    public String getButtonText() {
        if (adData == null) {
            return "";
        }
        return adData.getTitle();
    }

    /**
     * 返回广告的展示类型（AdPatternType），广告为空时返回-1
     */
    @Override
    public int getInteractionType() {
        // -1 marks missing data, separate from any pattern type the SDK reports.
        if (adData == null) {
            return -1;
        }
        return adData.getAdPatternType();
    }

    /**
     * 返回广告图片地址
     */
    @Override
    public String getDescription() {
        if (adData == null) {
            return "";
        }
        return adData.getImgUrl();
    }

    /**
     * 为视频广告绑定{@link MediaView}并设置视频事件监听
     */
    @Override
    public void bindAdView(View view, final AdOptions videoOption, final AdVideoListener listener) {
        // Only a MediaView is bound, normally the one from createAdView. Any other view, or
        // missing data, is silently ignored.
        if (adData != null && view instanceof MediaView) {
            VideoOption.Builder builder = new VideoOption.Builder();
            if (null != videoOption) { // 如果传入参数为null,使用默认配置
                // 0 maps to NEVER, 1 to WIFI and 2 to ALWAYS. Any other value leaves the builder's
                // default policy.
                switch (videoOption.autoPlayPolicy) {
                    case 0:
                        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER);
                        break;

                    case 1:
                        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
                        break;

                    case 2:
                        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
                        break;
                }
                builder.setAutoPlayMuted(videoOption.autoPlayMuted);
                builder.setDetailPageMuted(videoOption.detailPageMuted);
                builder.setEnableDetailPage(videoOption.enableDetailPage);
                builder.setEnableUserControl(videoOption.enableUserControl);
                builder.setNeedProgressBar(videoOption.needProgressBar);
                // The cover image is always requested when options are given. With null options
                // the builder's defaults apply.
                builder.setNeedCoverImage(true);
            }
            // Every SDK video callback is relayed to the listener of the same name. A null
            // listener drops them all.
            adData.bindMediaView((MediaView)view, builder.build(), new NativeADMediaListener() {

                @Override
                public void onVideoInit() {
                    if (listener != null) {
                        listener.onVideoInit();
                    }
                }

                @Override
                public void onVideoLoading() {
                    if (listener != null) {
                        listener.onVideoLoading();
                    }
                }

                @Override
                public void onVideoReady() {
                    if (listener != null) {
                        listener.onVideoReady();
                    }
                }

                @Override
                public void onVideoPause() {
                    if (listener != null) {
                        listener.onVideoPause();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    if (listener != null) {
                        listener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (listener != null) {
                        listener.onVideoLoaded(videoDuration);
                    }
                }

                @Override
                public void onVideoResume() {
                    if (listener != null) {
                        listener.onVideoResume();

                    }
                }

                @Override
                public void onVideoError(AdError error) {
                    if (listener != null) {
                        if (error != null) {
                            listener.onVideoError(error.getErrorCode(), error.getErrorMsg());
                        } else {
                            // When the SDK supplies no error object, the fixed code -3002 and a
                            // message are sent so the listener still gets both.
                            listener.onVideoError(-3002, "广点通onVideoError，无error信息");
                        }
                    }
                }

                @Override
                public void onVideoStart() {
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }

                @Override
                public void onVideoStop() {
                    if (listener != null) {
                        listener.onVideoStop();
                    }
                }

                @Override
                public void onVideoClicked() {
                    if (listener != null) {
                        listener.onVideoClicked();

                    }
                }
            });
        }
    }

    /**
     * 将广告数据绑定到{@link NativeAdContainer}
     *
     * @param context     上下文
     * @param adContainer 广告容器，须为{@link NativeAdContainer}
     * @param logoParams  广点通logo图标位置、大小
     * @param clickViews  可触发广告点击的view
     */
    @Override
    public void renderAdView(Context context, ViewGroup adContainer, FrameLayout.LayoutParams logoParams, List clickViews) {
        // The container must be a NativeAdContainer, or nothing is bound. clickViews are passed
        // through as given.
        if (adData != null && adContainer instanceof NativeAdContainer) {
            adData.bindAdToView(context, (NativeAdContainer)adContainer, logoParams, clickViews);
        }
    }

    /**
     * 恢复广告（调用广告数据的resume）
     */
    @Override
    public void recycle() {
        if (adData == null) {
            return;
        }
        adData.resume();
    }

    @Override
    public void destroy() {
        // Does nothing when there is no data.
        if (adData == null) {
            return;
        }
        adData.destroy();
    }
}
