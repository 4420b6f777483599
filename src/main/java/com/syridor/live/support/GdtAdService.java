/*
 * Adapts the ad SDK's load callbacks to the app's own listener, callback and wrapper types. Each
 * load method gets the SDK manager for this provider's context, app name and app id and gives it a
 * listener. That listener forwards each SDK event to the caller and, on most paths, reports it to
 * AdReporter under the request's slot name. The two reward-video loads return a wrapper at once,
 * and callbacks later set its loaded and cached flags. The splash load hands its wrapper over only
 * through onAdLoaded. Unsupported request kinds return null, do nothing or report an error code.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GdtAdService extends AdProvider {

    /**
     * Shared instance, built by the first getInstance call that has a non-null context. Later
     * calls return it unchanged and ignore their arguments.
     */
    private static GdtAdService instance;
    private static final String SERVICE_NAME = "GDTAdService";

    /**
     * Private, so instances come only from getInstance.
     */
    private GdtAdService(@NotNull Context context, String appName, @NotNull String appId) {
        super(context, appName, appId);
    }

    public static GdtAdService getInstance(@NotNull Context context, String appName, @NotNull String appId) {
        // If nothing has been built yet and context is null, this returns null.
        if (instance == null && context != null) {
            // Keeps the application context rather than the one passed in, so the long-lived
            // singleton does not hold on to an Activity.
            instance = new GdtAdService(context.getApplicationContext(), appName, appId);
        }
        return instance;
    }

    /**
     * 请求广告信息
     */
    @Deprecated
    @Override
    public AdWrapper loadSplashAd(Activity activity, @NotNull RewardAdRequest options, @NotNull RewardAdListener listener) {
        // With null options or an empty slotId, nothing is loaded and null is returned.
        if (options != null && !TextUtils.isEmpty(options.slotId)) {
            // The wrapper starts without an ad. The listener below captures it, so its loaded and
            // cached flags change as callbacks arrive.
            final RewardAdWrapper wrapper = new RewardAdWrapper(null, 1, options.slotId);
            // Start of the load, used to give reportError the elapsed seconds when loading fails.
            final long startTime = System.currentTimeMillis();

            ExpressRewardVideoAD adItem = GdtSdkManager.getManager(context, appName, appId)
                    .createExpressRewardVideoAd(activity, options.slotId, new ExpressRewardVideoAdListener() {

                        @Override
                        public void onAdLoaded() {
                            if (listener != null) {
                                listener.onRewardVideoAdLoad();
                            }
                            wrapper.setLoaded(true);
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_LOADED, null);
                        }

                        // Reward events are dropped on this path, so the listener never hears of a
                        // reward from it.
                        @Override
                        public void onReward(Map<String, Object> map) {

                        }

                        @Override
                        public void onClick() {
                            if (listener != null) {
                                listener.onAdVideoBarClick();
                            }
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_CLICK, null);
                        }

                        @Override
                        public void onClose() {
                            if (listener != null) {
                                listener.onAdClose();
                            }
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_CLOSE, null);
                        }

                        @Override
                        public void onError(AdError adError) {
                            if (listener != null) {
                                if (adError != null) {
                                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                                } else {
                                    // Fallback code -1501 is used when the SDK sends no AdError.
                                    // In that case nothing reaches AdReporter, because the report
                                    // below needs a non-null adError.
                                    listener.onError(-1501, "\u5e7f\u70b9\u901a\u6fc0\u52b1\u89c6\u9891\u672a\u8fd4\u56deerrorMsg");
                                }

                            }
                            if (adError != null) {
                                AdReporter.reportError(AppContext.getContext(), appId, options, adError.getErrorCode(), adError.getErrorMsg(),
                                        TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
                            }
                        }

                        @Override
                        public void onExpose() {
                        }

                        @Override
                        public void onShow() {
                            if (listener != null) {
                                listener.onAdShow();
                            }
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_SHOW, null);
                        }

                        @Override
                        public void onVideoCached() {
                            if (listener != null) {
                                listener.onRewardVideoCached();
                            }
                            wrapper.setCached(true);
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_CACHED, null);
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener != null) {
                                listener.onVideoComplete();
                            }
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_COMPLETE, null);
                        }
                    });
            // The ad is attached to the wrapper before loading starts, so the returned wrapper
            // always holds it.
            wrapper.setAd(adItem);
            adItem.loadAD();
            return wrapper;
        }
        return null;
    }

    /**
     * Loads native ads and wraps each one in a NativeUnifiedAdItem. Failures use -2003 for an
     * empty result and -2004 when the SDK gives no AdError. This path sends nothing to AdReporter.
     */
    @Override
    public void loadFeedAd(AdOptions options, NativeAdCallback callback) {
        //获取Native广告
        GdtSdkManager.getManager(context, appName, appId).loadNativeUnifiedAd(options, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty list is turned into onError(-2003), so onAdLoaded only ever
                // receives a non-empty list.
                if (list == null || list.isEmpty()) {
                    if (callback != null) {
                        callback.onError(-2003, "\u5e7f\u70b9\u901a onADLoaded list \u4e3a\u7a7a");
                    }
                } else {
                    final List<BaseAdAdapter> results = new ArrayList<>();
                    for (NativeUnifiedADData item : list) {
                        // Each item is tagged with the requested slotId, not one reported by the
                        // SDK.
                        results.add(new NativeUnifiedAdItem(item, options.slotId));
                    }
                    if (callback != null) {
                        callback.onAdLoaded(results);
                    }
                }
            }

            /**
             * 获取Native广告失败的回调
             */
            @Override
            public void onNoAD(AdError adError) {
                if (callback != null) {
                    if (adError != null) {
                        callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        // -2004 is used only when the SDK reports failure without an AdError.
                        callback.onError(-2004, "\u5e7f\u70b9\u901a\u4e3a\u8fd4\u56deerrorMessage");
                    }
                }
            }
        });
    }

    @Override
    public void loadBannerAd(Activity activity, final SplashAdRequest request, final SplashAdCallback callback) {
        // request is dereferenced directly, so it must not be null. The SDK ad is attached to this
        // wrapper once createSplashAd returns.
        final SplashAdWrapper wrapper = new SplashAdWrapper(null, request.source, request.slotId, request.minutesOfValidity);
        wrapper.slotName = request.slotName;
        // Display events (click, dismiss, exposure) go to wrapper.getCallback(), which whoever
        // receives the wrapper attaches. Load success and failure go to the callback argument.
        // Until a wrapper callback is set, display events are only reported.
        final SplashADListener adListener = new SplashADListener() {
            @Override
            public void onADClicked() {
                if (wrapper.getCallback() != null) {
                    wrapper.getCallback().onAdClick();
                }
                AdReporter.report(context, request.slotName, AdReporter.EVENT_CLICK, null);
            }

            @Override
            public void onADDismissed() {
                if (wrapper.getCallback() != null) {
                    wrapper.getCallback().onAdDismiss();
                }
                AdReporter.report(context, request.slotName, AdReporter.EVENT_DISMISS, null);
            }

            @Override
            public void onADExposure() {
                if (wrapper.getCallback() != null) {
                    wrapper.getCallback().onAdPresent();
                }
                AdReporter.report(context, request.slotName, AdReporter.EVENT_SHOW, null);
                // The toast appears only in debug builds.
                if (DebugConfig.isDebug()) {
                    Toast.makeText(AppContext.getContext(), "GDT \u5f00\u5c4f show:" + request.slotId, Toast.LENGTH_SHORT).show();
                }
            }

            // expireTimestamp is ignored. The wrapper's validity comes from
            // request.minutesOfValidity.
            @Override
            public void onADLoaded(long expireTimestamp) {
                if (callback != null) {
                    callback.onAdLoaded(wrapper);
                }
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null) {
                    if (adError != null) {
                        // Error code 3002 is turned into onTimeout. Any other code goes to onError
                        // unchanged.
                        if (adError.getErrorCode() == 3002) {
                            callback.onTimeout();
                        } else {
                            callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    } else {
                        //广点通没返回错误信息
                        callback.onError(AdErrorCodes.UNKNOWN_CODE, AdErrorCodes.UNKNOWN_MESSAGE);
                    }
                }
            }
        };

        // createSplashAd starts the load with adListener. Its result becomes the wrapper's ad,
        // which callers get through onAdLoaded.
        wrapper.setAd(GdtSdkManager.getManager(context, appName, appId)
                .createSplashAd(activity, request, adListener));
    }


    @Override
    public AdWrapper showSplashAd(final Activity activity, final RewardAdRequest options, final FullScreenAdCallback2 callback) {
        // As in loadSplashAd, a missing options or slotId returns null without loading.
        if (options != null && !TextUtils.isEmpty(options.slotId)) {
            // The callback passed in only receives onAdLoaded, onAdCached and onError. Show, reward,
            // click, completion and close go to wrapper.getListener(), which the caller attaches
            // to the returned wrapper.
            final RewardAdWrapper wrapper = new RewardAdWrapper(null, 1, options.slotId);
            final long startTime = System.currentTimeMillis();

            // Uses the activity's application context, so activity must be non-null here.
            wrapper.setAd(GdtSdkManager.getManager(context, appName, appId)
                    .createRewardVideoAd(activity.getApplicationContext(), options.slotId, new RewardVideoADListener() {

                        @Override
                        public void onADLoad() {
                            if (callback != null) {
                                callback.onAdLoaded();
                            }
                            wrapper.setLoaded(true);

                            if (com.syridor.live.support.DebugConfig.isDebug()) {
                                Toast.makeText(AppContext.getContext(), "GDT \u52a0\u8f7d\u6fc0\u52b1\u89c6\u9891\u6210\u529f", Toast.LENGTH_LONG).show();
                            }
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_LOADED, null);
                        }

                        @Override
                        public void onVideoCached() {
                            if (callback != null) {
                                callback.onAdCached();
                            }
                            wrapper.setCached(true);
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_CACHED, null);
                        }

                        @Override
                        public void onADShow() {
                            if (wrapper != null && wrapper.getListener() != null) {
                                wrapper.getListener().onAdShow();
                            }
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_SHOW, null);
                            if (com.syridor.live.support.DebugConfig.isDebug()) {
                                Toast.makeText(AppContext.getContext(), "GDT \u52a0\u8f7d\u6fc0\u52b1\u89c6\u9891\u66dd\u5149", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onADExpose() {

                        }

                        @Override
                        public void onReward(Map<String, Object> map) {
                            // The reward map is not read. Any reward event is passed on as
                            // onRewardVerify.
                            if (wrapper != null && wrapper.getListener() != null) {
                                wrapper.getListener().onRewardVerify();
                            }
                        }

                        @Override
                        public void onADClick() {
                            if (wrapper != null && wrapper.getListener() != null) {
                                wrapper.getListener().onAdVideoBarClick();
                            }
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_CLICK, null);
                        }

                        @Override
                        public void onVideoComplete() {
                            if (wrapper != null && wrapper.getListener() != null) {
                                wrapper.getListener().onVideoComplete();
                            }
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_COMPLETE, null);
                        }

                        @Override
                        public void onADClose() {
                            if (wrapper != null && wrapper.getListener() != null) {
                                wrapper.getListener().onAdClose();
                            }
                            AdReporter.report(context, options.slotName, AdReporter.EVENT_CLOSE, null);
                        }

                        @Override
                        public void onError(AdError adError) {
                            // Falls back to the unknown code and message when the SDK gives no
                            // error. If an AdError has code 5 and an empty message, the callback
                            // gets (5, UNKNOWN_MESSAGE).
                            int code = AdErrorCodes.UNKNOWN_CODE;
                            String message = AdErrorCodes.UNKNOWN_MESSAGE;
                            if (adError != null) {
                                code = adError.getErrorCode();
                                if (!TextUtils.isEmpty(adError.getErrorMsg())) {
                                    message = adError.getErrorMsg();
                                }
                            }

                            if (callback != null) {
                                callback.onError(code, message);
                            }
                            if (com.syridor.live.support.DebugConfig.isDebug()) {
                                Toast.makeText(AppContext.getContext(), "GDT \u52a0\u8f7d\u6fc0\u52b1\u89c6\u9891\u5931\u8d25:code=" + code + "  msg=" + message, Toast.LENGTH_LONG).show();
                            }

                            // reportError gets the raw SDK message even when it is empty, unlike
                            // the callback above.
                            if (adError != null) {
                                AdReporter.reportError(AppContext.getContext(), appId, options, adError.getErrorCode(), adError.getErrorMsg(),
                                        TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
                            }
                        }
                    }));
            return wrapper;
        }
        return null;
    }

    @Override
    public void loadRewardAd(DetailAdRequest options, DetailAdCallback callback) {
        // Always answers at once with -2502, without calling the SDK.
        if (callback != null) {
            callback.onError(-2502, "\u5e7f\u70b9\u901a\u4e0d\u652f\u6301\u6b64\u7c7b\u5e7f\u544a");
        }
    }

    @Deprecated
    @Override
    public void showBannerAd(Activity activity, ViewGroup container, @NotNull SplashAdRequest options, @NotNull BannerAdListener listener) {
        // Loads and shows a splash ad into container. Each SDK event goes straight to the
        // listener. Nothing is reported to AdReporter and no wrapper is returned.
        GdtSdkManager.getManager(context, appName, appId)
                .showSplash(activity, container, options, new SplashADListener() {
                    @Override
                    public void onADLoaded(long l) {
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onADExposure() {
                    }

                    @Override
                    public void onADClicked() {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onADTick(long l) {
                        if (listener != null) {
                            listener.onAdTick(l);
                        }
                    }

                    @Override
                    public void onADDismissed() {
                        if (listener != null) {
                            listener.onAdDismiss();
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        if (listener != null) {
                            if (adError != null) {
                                listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                            } else {
                                // -1000 is used when the SDK reports no ad without an AdError.
                                listener.onError(-1000, "\u5e7f\u70b9\u901a\u672a\u8fd4\u56de\u9519\u8bef\u4fe1\u606f");
                            }
                        }
                    }

                    @Override
                    public void onADPresent() {
                        if (listener != null) {
                            listener.onAdPresent();
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        // Releases the manager's SDK resources. Later loads fetch the manager again through
        // getManager.
        GdtSdkManager.getManager(context, appName, appId).release();
    }

    @Override
    public AdInfo loadInterstitialAd(Activity activity, AdSlot2 options, AdListener callback) {
        // Interstitial loading is not supported here and always returns null.
        return null;
    }

    @Override
    public void loadNativeAd(final AdRequest request, final FullScreenAdCallback callback) {
        // Start of the load, used for the elapsed seconds in reportError.
        final long startTime = System.currentTimeMillis();
        GdtSdkManager.getManager(context, appName, appId).loadExpressFeedAd(request, new NativeExpressAD2.AdLoadListener() {
            @Override
            public void onLoadSuccess(List<NativeExpressADData2> list) {
                if (callback != null) {
                    // Unlike loadFeedAd, a null or empty result reaches onAdLoaded as null rather
                    // than as an error.
                    List<FeedAd> feedExpressAds = null;
                    if (list != null && list.size() > 0) {
                        feedExpressAds = new ArrayList<>();
                        for (NativeExpressADData2 item : list) {
                            feedExpressAds.add(new ExpressFeedAd(item, request.slotId));
                        }
                        // Logs only when at least one ad came back.
                        AppLogger.debugTagged("kkk", "loadFeedExpressAd onLoadSuccess size: " + list.size());
                    }
                    callback.onAdLoaded(feedExpressAds);
                }

                // The loaded event is reported even for an empty list and even when callback is
                // null.
                AdReporter.report(context, request.slotName, AdReporter.EVENT_LOADED, null);

                if (DebugConfig.isDebug()) {
                    Toast.makeText(context, "CSJ \u52a0\u8f7d\u4fe1\u606f\u6d41\u6210\u529f", Toast.LENGTH_SHORT).show();
                }

            }

            // Errors are normalised the same way as in showSplashAd's onError before reaching the
            // callback.
            @Override
            public void onNoAD(AdError adError) {
                int code = AdErrorCodes.UNKNOWN_CODE;
                String message = AdErrorCodes.UNKNOWN_MESSAGE;
                if (adError != null) {
                    code = adError.getErrorCode();
                    if (!TextUtils.isEmpty(adError.getErrorMsg())) {
                        message = adError.getErrorMsg();
                    }
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
                if (DebugConfig.isDebug()) {
                    Toast.makeText(context, "GDT \u52a0\u8f7d\u4fe1\u606f\u6d41\u5e7f\u544a\u9519\u8bef\uff0cerrorCode:" + code + ", errorMessage:" + message, Toast.LENGTH_LONG).show();
                }
                if (adError != null) {
                    AdReporter.reportError(AppContext.getContext(), appId, request, adError.getErrorCode(), adError.getErrorMsg(),
                            TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
                }
            }
        });
    }

    @Override
    public AdRequest2 showRewardVideoAd(Activity activity, AdSlot2 options, AdCallback2 listener) {
        // Not supported here. It always returns null.
        return null;
    }

    /**
     * Empty body, so the callback is never called.
     */
    @Override
    public void loadExpressAd(BannerAdRequest options, BannerAdCallback callback) {

    }

    @Override
    public AdInfo showInterstitialAd(Activity activity, AdSlot2 options, AdListener callback) {
        // Not supported here. It always returns null.
        return null;
    }

}
