/*
 * Wraps the mediation ad SDK behind one shared instance that is created per app id. getInstance
 * builds or replaces that instance, then calls initSdk, which initializes the SDK once with a
 * config from buildAdConfig. Every loader first checks whether the SDK's remote config is loaded.
 * If it is not, the loader registers configCallback, and all but the splash loader report failure
 * at once. Otherwise each loader checks its request, builds an AdSlot and starts an asynchronous
 * load whose outcome reaches the caller's callback.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;

import java.util.HashMap;

public class GromoreAdManager extends BaseAdManager {
    /**
     * Shared by all loaders and registered whenever a request finds the config not yet loaded. It
     * only logs and, in debug builds, shows a toast; it does not retry the failed request.
     */
    private TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            AppLogger.log("gromore", "gromore 加载视频配置文件成功");
            if (DebugConfig.isDebug()) {
                Toast.makeText(GromoreAdManager.this.context, "gromore 加载视频配置文件成功", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Volatile so a thread reading it outside the synchronized block in getInstance sees a fully
     * assigned reference.
     */
    private static volatile GromoreAdManager instance;

    private GromoreAdManager(Context context, String appName, String appId) {
        super(context, appName, appId);
    }

    /**
     * If reading the device id throws, publisherDid stays null and is passed to the builder as
     * null. The debug branch below overrides the test-mode and debug-log values set in the chain.
     */
    private TTAdConfig buildAdConfig() {
        String publisherDid = null;
        try {
            publisherDid = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .openAdnTest(false)
                .isPanglePaid(false)
                .setPublisherDid(publisherDid)
                .openDebugLog(false)
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(1)
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(true)
                .setPangleDirectDownloadNetworkType(1, 2, 3, 4, 5, 6)
                .needPangleClearTaskReset();
        // test mode and debug log only in debug builds
        if (DebugConfig.isDebug()) {
            builder.openAdnTest(true);
            builder.openDebugLog(true);
        } else {
            builder.openAdnTest(false);
            builder.openDebugLog(false);
        }
        return builder.build();
    }

    /**
     * The instance is replaced when none exists, when its appId is empty, or when a non-empty
     * appId differs from the stored one. For example, with "A" stored, a call with "" or "A" keeps
     * the instance and a call with "B" replaces it.
     */
    public static GromoreAdManager getInstance(Context context, String appName, String appId) {
        if (instance == null
                || TextUtils.isEmpty(instance.appId)
                || !TextUtils.isEmpty(appId) && !TextUtils.equals(instance.appId, appId)) {
            synchronized (GromoreAdManager.class) {
                // The application context is stored, so the shared instance keeps no reference to
                // the caller's activity.
                instance = new GromoreAdManager(context.getApplicationContext(), appName, appId);
                // A new instance must initialize the SDK again with its own appId, so the flag is
                // cleared before initSdk runs.
                instance.initialized = false;
            }
        }
        // Runs on every call but does nothing once initialized is true.
        instance.initSdk();
        return instance;
    }

    /**
     * Returns the ad object as soon as the load has started; the loaded ad or the error arrives
     * later through the callback. On either failure path the fail callback runs synchronously,
     * before null is returned.
     */
    public TTRewardAd loadRewardVideo(Activity activity, String slotId, TTRewardedAdLoadCallback callback) {
        if (!TTMediationAdSdk.configLoadSuccess()) {
            TTMediationAdSdk.registerConfigCallback(configCallback);
            if (DebugConfig.isDebug()) {
                Toast.makeText(context, "无 gromore config 文件，本次请求激励视频失败", Toast.LENGTH_LONG).show();
            }
            callback.onRewardVideoLoadFail(new AdError(AdErrorCodes.CODE_CONFIG_NOT_LOADED, AdErrorCodes.MSG_CONFIG_NOT_LOADED));
            return null;
        }
        // Only null is rejected, so an empty slotId still reaches the SDK.
        if (activity != null && slotId != null) {
            TTRewardAd imp = new TTRewardAd(activity, slotId);

            TTVideoOption videooption = new TTVideoOption.Builder().setMuted(false).setAdmobAppVolume(1f).build();
            // Each reward request asks for 10 of the named reward, in portrait, and is tagged with
            // the app's user id.
            imp.loadRewardAd(new AdSlot.Builder()
                    .setTTVideoOption(videooption)
                    .setRewardName("糖豆")
                    .setRewardAmount(10)
                    .setUserID(AdUtil.getUserId(activity.getApplicationContext()))
                    .setAdStyleType(1)
                    .setOrientation(android.content.res.Configuration.ORIENTATION_PORTRAIT)
                    .build(), callback);
            return imp;
        } else {
            callback.onRewardVideoLoadFail(new AdError(AdErrorCodes.CODE_INVALID_REQUEST, AdErrorCodes.MSG_INVALID_REQUEST));
        }
        return null;
    }

    /**
     * Follows the same flow as the reward loader, but the request carries a 600x600 image size and
     * no user id or reward.
     */
    public TTInterstitialAd loadInterstitial(Activity activity, AdSlot2 adSlot2, TTInterstitialAdLoadCallback callback) {
        if (!TTMediationAdSdk.configLoadSuccess()) {
            TTMediationAdSdk.registerConfigCallback(configCallback);
            if (DebugConfig.isDebug()) {
                Toast.makeText(context, "无 gromore config 文件，本次请求插屏广告失败", Toast.LENGTH_LONG).show();
            }
            callback.onInterstitialLoadFail(new AdError(AdErrorCodes.CODE_CONFIG_NOT_LOADED, AdErrorCodes.MSG_CONFIG_NOT_LOADED));
            return null;
        }
        // The activity is not checked here; only adSlot2 and a non-empty slotId are checked.
        if (adSlot2 != null && !TextUtils.isEmpty(adSlot2.slotId)) {
            TTInterstitialAd imp = new TTInterstitialAd(activity, adSlot2.slotId);

            TTVideoOption option = AdVideoOptionFactory.create(false, false);
            imp.loadAd(new AdSlot.Builder().setAdStyleType(1)
                    .setTTVideoOption(option)
                    .setImageAdSize(600, 600)
                    .build(), callback);
            return imp;
        } else {
            callback.onInterstitialLoadFail(new AdError(AdErrorCodes.CODE_INVALID_REQUEST, AdErrorCodes.MSG_INVALID_REQUEST));
        }
        return null;
    }

    /**
     * Unlike the other loaders, a missing config only registers the callback. The request still
     * goes ahead, with no toast and no failure callback.
     */
    public TTSplashAd loadSplash(Activity activity, SplashAdRequest adRequest, TTSplashAdLoadCallback callback) {
        if (!TTMediationAdSdk.configLoadSuccess()) {
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
        if (adRequest != null && adRequest.slotId != null) {
            TTSplashAd imp = new TTSplashAd(activity, adRequest.slotId);
            AdSlot.Builder builder = new AdSlot.Builder();
            builder.setImageAdSize(adRequest.width, adRequest.height);

            // button and download type options only apply within the configured minutes after the stored start time
            long startTime = SplashTimeStore.getStartTime(context);
            long currentTime = System.currentTimeMillis();
            // For example, 30 minutes gives 1,800,000 ms. If the stored start time was 10 minutes
            // ago, 600,000 < 1,800,000, so the button and download flags are applied; after 30
            // minutes both stay at the builder's defaults.
            long interval = adRequest.intervalMinutes * 60 * 1000;
            if (currentTime - startTime < interval) {
                if (builder != null) {
                    if (adRequest.splashButtonFlag) {
                        builder.setSplashButtonType(2);
                    } else {
                        builder.setSplashButtonType(1);
                    }
                    if (adRequest.downloadTypeFlag) {
                        builder.setDownloadType(1);
                    } else {
                        builder.setDownloadType(0);
                    }
                }
            }
            AdSlot rewardSlot = builder.build();
            // A null slot ends the call without any callback.
            if (rewardSlot == null) {
                return null;
            }

            // The Pangle request info pairs this appId with the splash slot id that AdErrorCodes
            // derives from the activity; 6000 is passed as the final load argument.
            imp.loadAd(rewardSlot, new PangleNetworkRequestInfo(appId, AdErrorCodes.getSplashSlotId(activity)), callback, 6000);
            return imp;
        } else {
            callback.onSplashAdLoadFail(new AdError(AdErrorCodes.CODE_INVALID_REQUEST, AdErrorCodes.MSG_INVALID_REQUEST));
        }

        return null;
    }

    /**
     * The activity's application context supplies the user id, and the activity is also handed to
     * the ad object.
     */
    public TTFullVideoAd loadFullVideo(Activity activity, AdSlot2 adSlot2, TTFullVideoAdLoadCallback callback) {
        if (!TTMediationAdSdk.configLoadSuccess()) {
            TTMediationAdSdk.registerConfigCallback(configCallback);

            if (DebugConfig.isDebug()) {
                Toast.makeText(context, "无 gromore config 文件，本次请求全屏视频广告失败", Toast.LENGTH_LONG).show();
            }
            callback.onFullVideoLoadFail(new AdError(AdErrorCodes.CODE_CONFIG_NOT_LOADED, AdErrorCodes.MSG_CONFIG_NOT_LOADED));
            return null;
        }
        if (adSlot2 != null && !TextUtils.isEmpty(adSlot2.slotId)) {
            TTVideoOption option = AdVideoOptionFactory.create(false, false);
            AdSlot slot = new AdSlot.Builder()
                    .setAdStyleType(1)
                    .setTTVideoOption(option)
                    .setUserID(AdUtil.getUserId(activity.getApplicationContext()))
                    .setOrientation(android.content.res.Configuration.ORIENTATION_PORTRAIT)
                    .build();
            TTFullVideoAd imp = new TTFullVideoAd(activity, adSlot2.slotId);
            imp.loadFullAd(slot, callback);
            return imp;
        } else {
            callback.onFullVideoLoadFail(new AdError(AdErrorCodes.CODE_INVALID_REQUEST, AdErrorCodes.MSG_INVALID_REQUEST));
        }
        return null;
    }

    /**
     * Returns nothing; loaded ads reach the caller only through the callback. The ad object is
     * built with the stored application context, and it asks for request.adCount ads at
     * request.width by request.height.
     */
    public void loadNativeAd(AdRequest request, TTNativeAdLoadCallback callback) {
        if (!TTMediationAdSdk.configLoadSuccess()) {
            TTMediationAdSdk.registerConfigCallback(configCallback);
            if (DebugConfig.isDebug()) {
                Toast.makeText(context, "无 gromore config 文件，本次请求开屏广告失败", Toast.LENGTH_LONG).show();
            }
            callback.onAdLoadedFial(new AdError(AdErrorCodes.CODE_CONFIG_NOT_LOADED, AdErrorCodes.MSG_CONFIG_NOT_LOADED));
            return;
        }

        if (request != null && !TextUtils.isEmpty(request.slotId)) {
            TTVideoOption videooption = AdVideoOptionFactory.create(true, false);
            AdSlot mAdSlot = new AdSlot.Builder()
                    .setTTVideoOption(videooption)
                    .setAdStyleType(1)
                    .setImageAdSize(request.width, request.height)
                    .setAdCount(request.adCount)
                    .build();
            TTUnifiedNativeAd mTTAdNative = new TTUnifiedNativeAd(context, request.slotId);
            mTTAdNative.loadAd(mAdSlot, callback);
        } else {
            callback.onAdLoadedFial(new AdError(AdErrorCodes.CODE_INVALID_REQUEST, AdErrorCodes.MSG_INVALID_REQUEST));
        }
    }

    @Override
    protected void initSdk() {
        // The guard makes repeated calls from getInstance cheap. A failed attempt leaves the flag
        // false, so the next getInstance call tries again.
        if (!initialized) {
            try {
                TTMediationAdSdk.initialize(context, buildAdConfig());
                initialized = true;
                AdReporter.report(context, "adsdk_init_gromore", "_success", null);
                if (DebugConfig.isDebug()) {
                    Toast.makeText(context, "Gromore 初始化成功", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                initialized = false;
                HashMap<String, String> prop = new HashMap<>();
                // The concatenation turns a null message into the text "null", so the map and the
                // log never hold a null.
                String msg = "" + e.getMessage();
                prop.put("msg", msg);
                AppLogger.log("adsdkinit", "gromore sdk init fail, exception :" + msg);
                AdReporter.report(context, "adsdk_init_gromore", "_fail", prop);
                if (DebugConfig.isDebug()) {
                    Toast.makeText(context, "Gromore 初始化失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
