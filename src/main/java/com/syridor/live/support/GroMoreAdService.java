/*
 * Adapts GroMore loads made through the shared GromoreAdManager to the app's ad-provider
 * callbacks. Each working load method notes a start time, asks the manager for an ad and wraps the
 * SDK handle in the app's own holder. It then turns SDK success, cache and failure callbacks into
 * listener calls plus AdReporter events. Every SDK failure handler replaces a missing error with
 * the unknown code and message, and passes real error codes to retryInit, which can move the
 * provider and AdManager2 to a backup GroMore app id. The deprecated methods reuse the newer ones
 * and add their own forwarding and reporting.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.syridor.inside.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroMoreAdService extends AdProvider {
    /**
     * Process-wide instance: once created it is never replaced, so later getInstance calls ignore
     * their arguments.
     */
    private static GroMoreAdService instance;
    private String tag = "GroMoreAdService";
    /**
     * Time in milliseconds of the last backup-id re-initialisation. Zero means none yet, so the
     * first qualifying failure retries at once because the clock is far past five minutes.
     */
    private long lastRetryTime = 0;

    private GroMoreAdService(Context context, final String appName, final String appId) {
        super(context, appName, appId);
    }

    /**
     * Builds the instance from the application context, so no Activity is kept alive by the
     * singleton. If the first call passes a null context, it returns null and leaves the field
     * empty, so a later call can still create it.
     */
    public static GroMoreAdService getInstance(Context context, String appName, String appId) {
        if (instance == null) {
            if (context != null) {
                instance = new GroMoreAdService(context.getApplicationContext(), appName, appId);
            }
        }
        return instance;
    }

    private void retryInit(int errorCode) {
        // 错误码为1时，距上次重试超过5分钟则使用备用id重新初始化
        if (errorCode == 1 && System.currentTimeMillis() - lastRetryTime > 5 * 60 * 1000) {
            // Writes the backup id into this provider's appId and into AdManager2's groMoreAppId,
            // and later calls here pass the new appId to GromoreAdManager. Example: code-1
            // failures at minutes 0, 3 and 6 re-initialise at minutes 0 and 6 only.
            AdManager2.getInstance(context).
                    groMoreAppId = appId = context.getString(R.string.gromoreIdBak);
            GromoreAdManager.getInstance(context, appName, appId).initSdk();
            // The window is stamped only after initSdk has been called, so it counts from when the
            // re-initialisation started.
            lastRetryTime = System.currentTimeMillis();
            AdReporter.report(context, "adsdk_init_gromore", "_retry", null);
        }
    }

    @Override
    public void loadFeedAd(AdOptions options, NativeAdCallback callback) {

    }

    @Override
    public void loadRewardAd(DetailAdRequest options, DetailAdCallback callback) {
    }

    /**
     * 插屏广告，加载完成缓存后直接展示
     */
    @Override
    @Deprecated
    public AdInfo loadInterstitialAd(final Activity activity, final AdSlot2 option, final AdListener listener) {
        // Start time used only for the duration sent with this wrapper's own error report.
        final long startTime = System.currentTimeMillis();
        // The full-screen video load is delegated to showRewardVideoAd, whose callbacks are
        // adapted to AdListener here.
        final AdInfo adInfo = showRewardVideoAd(activity, option, new AdCallback2() {

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
                // showRewardVideoAd already reports this failure and runs retryInit, so each
                // failure produces two error reports with separately measured durations.
                AdReporter.reportError(context,
                        appId, option, code, message, TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
            }

            @Override
            public void onAdCached(AdInfo cachedAd) {
                if (listener != null) {
                    listener.onAdCached();
                }
                AdReporter.report(context, option.slotName, AdReporter.EVENT_CACHED, null);
                if (cachedAd != null) {
                    // Showing from the cache callback makes this method load and then display,
                    // where showInterstitialAd only loads.
                    cachedAd.show(activity);
                }
            }

            @Override
            public void onAdLoaded(AdInfo loadedAd) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                AdReporter.report(context, option.slotName, AdReporter.EVENT_LOADED, null);
            }
        });
        // showRewardVideoAd has a single return of a newly built wrapper, so there is always an
        // object to attach to. Playback events are forwarded to the listener but, unlike in
        // showInterstitialAd, not reported.
        adInfo.setVideoListener(new FullScreenVideoListener() {
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onVideoError() {
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });

        if (option != null && adInfo != null) {
            // Repeats the slot name that showRewardVideoAd already set on the same wrapper.
            adInfo.slotName = option.slotName;
        }

        return adInfo;
    }

    @Override
    @Deprecated
    public AdInfo showInterstitialAd(final Activity activity, final AdSlot2 option, final AdListener callback) {
        final long begin = System.currentTimeMillis();

        final AdListener listener = callback;

        // Same full-screen load as loadInterstitialAd, but nothing here shows the ad on cache.
        // Each playback event is both forwarded and reported to AdReporter under the slot name.
        final AdInfo adInfo = showRewardVideoAd(activity, option, new AdCallback2() {
            @Override
            public void onError(int code, String message) {
                // showRewardVideoAd has already called retryInit for this failure. If that call
                // re-initialised, it reset lastRetryTime, so this second call falls inside the
                // 5-minute window and does nothing.
                retryInit(code);
                if (DebugConfig.isDebug()) {
                    // This toast uses the Activity, while the other debug toasts use the
                    // provider's application context.
                    Toast.makeText(activity, "Gromore 加载插屏错误，errorCode:" + code + ", errorMessage:" + message, Toast.LENGTH_LONG).show();
                }
                if (listener != null) {
                    listener.onError(code, message);
                }
                AdReporter.reportError(context,
                        appId, option, code, message, TimeUtils.elapsedSeconds(begin, System.currentTimeMillis()));
            }

            @Override
            public void onAdCached(AdInfo cachedAd) {
                if (listener != null) {
                    listener.onAdCached();
                }
                AdReporter.report(context, option.slotName, AdReporter.EVENT_CACHED, null);
            }

            @Override
            public void onAdLoaded(AdInfo loadedAd) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                AdReporter.report(context, option.slotName, AdReporter.EVENT_LOADED, null);
            }
        });
        // The null check guards the listener setup; on a null AdInfo the null is simply returned.
        if (adInfo != null) {
            adInfo.setVideoListener(new FullScreenVideoListener() {
                @Override
                public void onAdShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    AdReporter.report(context, option.slotName, AdReporter.EVENT_SHOW, null);
                }

                @Override
                public void onVideoError() {
                    if (listener != null) {
                        listener.onVideoError();
                    }
                    AdReporter.report(context, option.slotName, AdReporter.EVENT_VIDEO_ERROR, null);
                }

                @Override
                public void onSkippedVideo() {
                    if (listener != null) {
                        listener.onSkippedVideo();
                    }
                    AdReporter.report(context, option.slotName, AdReporter.EVENT_SKIP, null);
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    AdReporter.report(context, option.slotName, AdReporter.EVENT_COMPLETE, null);
                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                    AdReporter.report(context, option.slotName, AdReporter.EVENT_CLOSE, null);
                }
            });
        }
        return adInfo;
    }



    @Override
    public void loadNativeAd(final AdRequest options, final FullScreenAdCallback listener) {
        // A null options or a null slotId fails at once with the generic error, before any timer
        // starts or SDK call is made. An empty slotId is not rejected here.
        boolean paramError = false;
        if (options == null || options.slotId == null) {
            paramError = true;
        }
        if (paramError) {
            if (listener != null) {
                listener.onError(AdErrorCodes.ERROR_CODE, AdErrorCodes.ERROR_MESSAGE);
            }
            return;
        }
        final long startTime = System.currentTimeMillis();
        GromoreAdManager adMgr = GromoreAdManager.getInstance(context, appName, appId);
        adMgr.loadNativeAd(options, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> list) {
                if (listener != null) {
                    // Stays null rather than becoming an empty list when the SDK returns no ads,
                    // so the listener must accept a null list.
                    List<FeedAd> data = null;
                    if (list != null && list.size() > 0) {
                        data = new ArrayList<>();
                        for (TTNativeAd item : list) {
                            // Each SDK ad is wrapped together with the request's slotId.
                            data.add(new NativeAdWrapper(item, options.slotId));
                        }
                    }
                    listener.onAdLoaded(data);
                }

                // Reported whether or not a listener is attached and whether or not any ads came
                // back.
                AdReporter.report(context, options.slotName, AdReporter.EVENT_LOADED, null);
                if (DebugConfig.isDebug()) {
                    Toast.makeText(context, "GroMore 加载信息流成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdLoadedFial(AdError adError) {
                // These defaults apply only to a null SDK error. A non-null error keeps its code
                // and falls back to the default message only when its message is empty.
                int code = AdErrorCodes.UNKNOWN_CODE;
                String message = AdErrorCodes.UNKNOWN_MESSAGE;
                if (adError != null) {
                    code = adError.code;
                    if (!TextUtils.isEmpty(adError.message)) {
                        message = adError.message;
                    }
                    // Only a real SDK error can start the backup-id retry; a null error never
                    // does.
                    retryInit(code);
                }
                if (DebugConfig.isDebug()) {
                    Toast.makeText(context, "Gromore 加载信息流广告错误，errorCode:" + code + ", errorMessage:" + message, Toast.LENGTH_LONG).show();
                }
                if (listener != null) {
                    listener.onError(code, message);
                }
                AdReporter.reportError(context, appId, options,
                        code, message, TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
            }
        });
    }

    @Override
    public void loadExpressAd(BannerAdRequest options, BannerAdCallback listener) {

    }

    @Override
    public TTRewardVideoAd2 showSplashAd(Activity activity, final RewardAdRequest option, final FullScreenAdCallback2 callback) {
        // This loads a rewarded video. The wrapper starts with no SDK ad, receives whatever
        // loadRewardVideo returns, and has its loaded and cached flags set by the callbacks below.
        final TTRewardVideoAd2 rewardAd = new TTRewardVideoAd2(null, option.source, option.slotId);
        // The load call reads the reference at once, while the caller still holds the Activity;
        // only the failure path later checks whether it is still alive.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        final long startTime = System.currentTimeMillis();
        rewardAd.setAd(GromoreAdManager.getInstance(context, appName, appId).loadRewardVideo(activityRef.get(), option.slotId, new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                int code = AdErrorCodes.UNKNOWN_CODE;
                String message = AdErrorCodes.UNKNOWN_MESSAGE;
                if (adError != null) {
                    code = adError.code;
                    if (!TextUtils.isEmpty(adError.message)) {
                        message = adError.message;
                    }
                    retryInit(code);
                }
                WeakReference<Activity> reference = activityRef;
                // If the Activity has been collected, the caller hears nothing of the failure, but
                // retryInit has already run and the error is still reported.
                if (reference != null && reference.get() != null) {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
                AdReporter.reportError(context, appId, option,
                        code, message, TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
                if (DebugConfig.isDebug()) {
                    Toast.makeText(AppContext.getContext(), "gromore 加载激励视频失败:code=" + code + "  msg=" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRewardVideoAdLoad() {
                rewardAd.setLoaded(true);
                if (callback != null) {
                    callback.onAdLoaded();
                }
                AdReporter.report(context, option.slotName, AdReporter.EVENT_LOADED, null);
                if (DebugConfig.isDebug()) {
                    Toast.makeText(AppContext.getContext(), "gromore 加载激励视频成功", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRewardVideoCached() {
                // Cached also sets loaded, so loaded is true whenever cached is, even if no load
                // callback came first.
                rewardAd.setLoaded(true);
                rewardAd.setCached(true);
                if (callback != null) {
                    callback.onAdCached();
                }
                AdReporter.report(context, option.slotName, AdReporter.EVENT_CACHED, null);
            }
        }));
        // Set after the load has started. The callbacks above read option.slotName, not this
        // field.
        rewardAd.slotName = option.slotName;
        return rewardAd;
    }

    @Override
    @Deprecated
    public AdWrapper loadSplashAd(Activity activity, final RewardAdRequest option, final RewardAdListener listener) {
        final long startTime = System.currentTimeMillis();
        // Failures are reported here again, on top of the report made in showSplashAd.
        AdWrapper rewardAd = showSplashAd(activity, option, new FullScreenAdCallback2() {

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
                AdReporter.reportError(context, appId, option,
                        code, message, TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));

            }

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onRewardVideoAdLoad();
                }
            }

            @Override
            public void onAdCached() {
                if (listener != null) {
                    listener.onRewardVideoCached();
                }
            }

        });
        rewardAd.setRewardAdCallback(new RewardAdCallback() {
            @Override
            public void onAdVideoBarClick() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoError() {
                if (listener != null) {
                    listener.onVideoPlayError();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify() {
                if (listener != null) {
                    // Reward verification is always passed on as verified, with zeros and empty
                    // strings for the other arguments; no reward details from the SDK reach the
                    // listener.
                    listener.onRewardVerify(true, 0, "", 0, "");
                }
            }

            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }
        });
        return rewardAd;
    }

    @Override
    public void loadBannerAd(Activity activity, SplashAdRequest options, final SplashAdCallback callback) {
        // This loads a splash ad. The wrapper starts with no SDK ad, takes the one loadSplash
        // returns, and reaches the callback only on success.
        final SplashAdWrapper splashAdWrapper = new SplashAdWrapper(null, options.source,
                options.slotId, options.minutesOfValidity);
        if (options != null) {
            splashAdWrapper.slotName = options.slotName;
        }
        GromoreAdManager adMgr = GromoreAdManager.getInstance(context, appName, appId);
        splashAdWrapper.setAd(adMgr.loadSplash(activity, options, new TTSplashAdLoadCallback() {
            // Unlike the other load paths, splash failures are neither reported to AdReporter nor
            // shown as debug toasts. Timeouts go to onTimeout instead of onError.
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                int code = AdErrorCodes.UNKNOWN_CODE;
                String message = AdErrorCodes.UNKNOWN_MESSAGE;
                if (adError != null) {
                    code = adError.code;
                    if (!TextUtils.isEmpty(adError.message)) {
                        message = adError.message;
                    }
                    retryInit(code);
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onSplashAdLoadSuccess() {
                if (callback != null) {
                    callback.onAdLoaded(splashAdWrapper);
                }
            }

            @Override
            public void onAdLoadTimeout() {
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        }));
    }

    @Override
    @Deprecated
    public void showBannerAd(final Activity activity, final ViewGroup container,
                             SplashAdRequest options, final BannerAdListener listener) {

    }

    @Override
    public void destroy() {
        // Nothing is released here: the shared manager is fetched and initSdk is called on it
        // again.
        GromoreAdManager adMgr = GromoreAdManager.getInstance(context, appName, appId);
        adMgr.initSdk();
    }

    @Override
    public AdInfo showRewardVideoAd(final Activity activity,
                                             final AdSlot2 option, final AdCallback2 callback) {
        // The wrapper is returned while the load is still running. videoAd holds the handle from
        // loadFullVideo, and the loaded and cached flags turn true as the callbacks arrive.
        final NiFullScreenVideoAdWrapper resultAdInfo = new NiFullScreenVideoAdWrapper(option.slotId);
        resultAdInfo.slotName = option.slotName;
        final long startTime = System.currentTimeMillis();
        GromoreAdManager adMgr = GromoreAdManager.getInstance(context, appName, appId);

        resultAdInfo.videoAd = adMgr.loadFullVideo(activity, option, new TTFullVideoAdLoadCallback() {
                    @Override
                    public void onFullVideoLoadFail(AdError adError) {
                        int code = AdErrorCodes.UNKNOWN_CODE;
                        String message = AdErrorCodes.UNKNOWN_MESSAGE;
                        if (adError != null) {
                            code = adError.code;
                            if (!TextUtils.isEmpty(adError.message)) {
                                message = adError.message;
                            }
                            retryInit(code);
                        }
                        if (DebugConfig.isDebug()) {
                            Toast.makeText(context, "Gromore 加载新插屏广告错误，errorCode:" + code+ ", errorMessage:" + message, Toast.LENGTH_LONG).show();
                        }
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                        AdReporter.reportError(context,
                                appId, option, code, message, TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
                    }

                    @Override
                    public void onFullVideoAdLoad() {
                        if (callback != null) {
                            callback.onAdLoaded(resultAdInfo);
                        }
                        AdReporter.report(context, option.slotName, AdReporter.EVENT_LOADED, null);
                        if (DebugConfig.isDebug()) {
                            Toast.makeText(context, "GroMore 加载插屏成功", Toast.LENGTH_SHORT).show();
                        }
                        // Set only after the callback and the report, so code inside onAdLoaded
                        // still sees loaded as false.
                        resultAdInfo.loaded = true;
                    }

                    @Override
                    public void onFullVideoCached() {
                        if (callback != null) {
                            callback.onAdCached(resultAdInfo);
                        }
                        AdReporter.report(context, option.slotName, AdReporter.EVENT_CACHED, null);
                        if (DebugConfig.isDebug()) {
                            Toast.makeText(context, "GroMore 缓存新插屏成功", Toast.LENGTH_SHORT).show();
                        }
                        // Likewise set only after onAdCached returns, which is also when
                        // loadInterstitialAd has already called show.
                        resultAdInfo.cached = true;
                    }
                }
        );

        return resultAdInfo;
    }
}
