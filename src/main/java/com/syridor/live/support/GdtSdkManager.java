/*
 * Keeps one process-wide manager bound to an app id and wraps the SDK's ad types: rewarded and
 * express rewarded video, self-render and express list ads, and splash. getManager creates or
 * swaps the instance, then calls initSdk. initSdk runs GDTAdSdk.init at most once per instance,
 * and only with a non-empty id. The list loaders are held in fields so they stay referenced while
 * the SDK answers, until release drops them.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Facade over the GDT (Tencent Youlianghui) SDK for one app id. getManager initializes the SDK.
 * The list loaders are kept until release, since the SDK answers them asynchronously.
 */
public class GdtSdkManager extends BaseAdManager {
    /**
     * volatile, so the unlocked first check in getManager sees a fully constructed instance.
     */
    private static volatile GdtSdkManager manager;

    private NativeUnifiedAD nativeUnifiedAD;
    private NativeExpressAD2 nativeExpressAD2;

    private GdtSdkManager(Context context, String appName, String appId) {
        super(context, appName, appId);
    }

    /**
     * A new manager is made when none exists or a non-empty appId differs from the current one.
     */
    public static GdtSdkManager getManager(Context context, String appName, String appId) {
        // Checked again under the lock so that two racing threads build only one manager. Example:
        // with the manager on id "A", a call with "B" replaces it, while a call with an empty id
        // keeps "A".
        if (manager == null || !TextUtils.isEmpty(appId) && !TextUtils.equals(manager.appId, appId)) {
            synchronized (GdtSdkManager.class) {
                if (manager == null || !TextUtils.isEmpty(appId) && !TextUtils.equals(manager.appId, appId)) {
                    // The application context is stored, so the singleton holds no activity.
                    manager = new GdtSdkManager(context.getApplicationContext(), appName, appId);
                }
            }
        }
        // Runs on every call, outside the lock. It does nothing once initialized.
        manager.initSdk();
        return manager;
    }

    @Override
    protected void initSdk() {
        // A failed init leaves initialized false, so the next getManager call tries again.
        if (initialized || TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            GDTAdSdk.init(context, appId);
            initialized = true;
            // Success and failure are each reported under the same event name.
            AdReporter.report(context, "adsdk_init_gdt", AdReporter.EVENT_SUCCESS, null);
        } catch (Exception e) {
            AppLogger.debugTagged("adsdkinit", "gdt sdk init fail, exception :" + e.getMessage());
            AdReporter.report(context, "adsdk_init_gdt", AdReporter.EVENT_ERROR, null);
        }
    }

    /**
     * Drops the list loaders kept for pending answers.
     */
    public void release() {
        nativeUnifiedAD = null;
        nativeExpressAD2 = null;
    }

    /**
     * Express rewarded video; the caller starts the load with loadAD.
     */
    public ExpressRewardVideoAD createExpressRewardVideoAd(Activity activity, String posId, ExpressRewardVideoAdListener listener) {
        return new ExpressRewardVideoAD(activity, posId, listener);
    }

    /**
     * Rewarded video, already loading when returned.
     */
    public RewardVideoAD createRewardVideoAd(Context context, String posId, RewardVideoADListener listener) {
        RewardVideoAD ad = new RewardVideoAD(context, posId, listener);
        // The load starts here, unlike createExpressRewardVideoAd, where the caller must call
        // loadAD.
        ad.loadAD();
        return ad;
    }

    /**
     * Self-render list ads, options.needCount of them.
     */
    public void loadNativeUnifiedAd(AdOptions options, NativeADUnifiedListener listener) {
        nativeUnifiedAD = new NativeUnifiedAD(context, options.slotId, listener);
        // A needCount of 0 or below still asks for one ad.
        nativeUnifiedAD.loadData(Math.max(1, options.needCount));
    }

    /**
     * Express feed ads of the request's size in dp, request.adCount of them.
     */
    public void loadExpressFeedAd(AdRequest request, NativeExpressAD2.AdLoadListener listener) {
        nativeExpressAD2 = new NativeExpressAD2(context, request.slotId, listener);
        nativeExpressAD2.setAdSize(request.width, request.height);
        // As with needCount, an adCount of 0 or below still loads one ad.
        nativeExpressAD2.loadAd(Math.max(1, request.adCount));
    }

    /**
     * Splash fetched without showing; show it later with SplashAD.showAd.
     */
    public SplashAD createSplashAd(Activity activity, SplashAdRequest request, SplashADListener listener) {
        SplashAD splashAD = new SplashAD(activity, request.slotId, listener, request.timeout);
        splashAD.fetchAdOnly();
        return splashAD;
    }

    /**
     * Splash fetched and shown in container as soon as it arrives.
     */
    public void showSplash(Activity activity, ViewGroup container, SplashAdRequest request, SplashADListener listener) {
        // The SplashAD is not kept or returned, so the caller follows it only through the
        // listener.
        new SplashAD(activity, request.slotId, listener, request.timeout).fetchAndShowIn(container);
    }
}
