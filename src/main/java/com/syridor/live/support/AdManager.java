package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.HashMap;

/**
 * Facade over the Pangle (CSJ) SDK for one app id. getInstance initializes the SDK; each load
 * builds the SDK's AdSlot from the app's request and hands the SDK's answer straight to the
 * listener. A load the SDK refuses by throwing is answered with onError(UNKNOWN_CODE), so a
 * caller always hears back.
 */
public class AdManager extends BaseAdManager {
    private static volatile AdManager instance;

    /** Size in dp of native express interstitials. */
    private static final float INTERSTITIAL_SIZE_DP = 300f;

    private TTAdNative adNative;

    private AdManager(Context context, String appName, String appId) {
        super(context, appName, appId);
    }

    /**
     * A new instance is made when none exists or a non-empty appId differs from the current one.
     */
    public static AdManager getInstance(Context context, String appName, String appId) {
        if (instance == null || !TextUtils.isEmpty(appId) && !TextUtils.equals(instance.appId, appId)) {
            synchronized (AdManager.class) {
                if (instance == null || !TextUtils.isEmpty(appId) && !TextUtils.equals(instance.appId, appId)) {
                    instance = new AdManager(context.getApplicationContext(), appName, appId);
                }
            }
        }
        instance.initSdk();
        return instance;
    }

    @Override
    protected void initSdk() {
        if (initialized) {
            return;
        }
        try {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(appName)
                    .debug(DebugConfig.isDebug())
                    .build());
            initialized = true;
            AdReporter.report(context, "adsdk_init_csj", AdReporter.EVENT_SUCCESS, null);
        } catch (Exception e) {
            HashMap<String, String> prop = new HashMap<>();
            prop.put("msg", "" + e.getMessage());
            AppLogger.debugTagged("adsdkinit", "csj sdk init fail, exception :" + e.getMessage());
            AdReporter.report(context, "adsdk_init_csj", AdReporter.EVENT_ERROR, prop);
            if (DebugConfig.isDebug()) {
                Toast.makeText(context, "CSJ 初始化失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Drops the SDK loader; the next request makes a new one.
     */
    public void destroy() {
        adNative = null;
    }

    private TTAdNative adNative() {
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(context);
        }
        return adNative;
    }

    private AdSlot.Builder slot(String codeId, int count) {
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(Math.max(1, count));
    }

    private float screenWidthDp() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    private float screenHeightDp() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }

    /**
     * Full-screen video interstitial.
     */
    public void loadFullScreenVideoAd(Activity activity, AdSlot2 request, TTAdNative.FullScreenVideoAdListener listener) {
        try {
            adNative().loadFullScreenVideoAd(slot(request.slotId, 1)
                    .setUserID(AdUtil.getUserId(context))
                    .build(), listener);
        } catch (Exception e) {
            listener.onError(AdErrorCodes.UNKNOWN_CODE, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Rewarded video.
     */
    public void loadRewardVideo(Activity activity, String codeId, TTAdNative.RewardVideoAdListener listener) {
        try {
            adNative().loadRewardVideoAd(slot(codeId, 1)
                    .setUserID(AdUtil.getUserId(context))
                    .build(), listener);
        } catch (Exception e) {
            listener.onError(AdErrorCodes.UNKNOWN_CODE, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Native express interstitial.
     */
    public void loadNativeExpressAd(Activity activity, AdSlot2 request, TTAdNative.NativeExpressAdListener listener) {
        try {
            adNative().loadInteractionExpressAd(slot(request.slotId, 1)
                    .setExpressViewAcceptedSize(INTERSTITIAL_SIZE_DP, INTERSTITIAL_SIZE_DP)
                    .build(), listener);
        } catch (Exception e) {
            listener.onError(AdErrorCodes.UNKNOWN_CODE, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Full-screen draw video ads for the template detail page, needCount at a time.
     */
    public void loadDetailAd(DetailAdRequest request, TTAdNative.NativeExpressAdListener listener) {
        try {
            adNative().loadExpressDrawFeedAd(slot(request.slotId, request.needCount)
                    .setExpressViewAcceptedSize(screenWidthDp(), screenHeightDp())
                    .build(), listener);
        } catch (Exception e) {
            listener.onError(AdErrorCodes.UNKNOWN_CODE, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Splash of the request's pixel size, given request.timeout milliseconds.
     */
    public void loadSplashAd(Activity activity, SplashAdRequest request, TTAdNative.SplashAdListener listener) {
        try {
            adNative().loadSplashAd(slot(request.slotId, 1)
                    .setImageAcceptedSize(request.width, request.height)
                    .build(), listener, request.timeout);
        } catch (Exception e) {
            listener.onError(AdErrorCodes.UNKNOWN_CODE, String.valueOf(e.getMessage()));
        }
    }

    /**
     * One banner express ad of the request's size in dp.
     */
    public void loadExpressAd(BannerAdRequest request, TTAdNative.NativeExpressAdListener listener) {
        try {
            adNative().loadBannerExpressAd(slot(request.slotId, 1)
                    .setExpressViewAcceptedSize(request.width, request.height)
                    .build(), listener);
        } catch (Exception e) {
            listener.onError(AdErrorCodes.UNKNOWN_CODE, String.valueOf(e.getMessage()));
        }
    }

    /**
     * adCount feed express ads of the request's size in dp; a width of 0 means the screen width.
     */
    public void loadFeedList(String codeId, AdRequest request, TTAdNative.NativeExpressAdListener listener) {
        float width = request.width > 0 ? request.width : screenWidthDp();
        try {
            adNative().loadNativeExpressAd(slot(codeId, request.adCount)
                    .setExpressViewAcceptedSize(width, request.height)
                    .build(), listener);
        } catch (Exception e) {
            listener.onError(AdErrorCodes.UNKNOWN_CODE, String.valueOf(e.getMessage()));
        }
    }
}
