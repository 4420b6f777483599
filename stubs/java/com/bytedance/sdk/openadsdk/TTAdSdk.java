// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk.TTAdSdk. Not the real SDK: init
// succeeds at once without network, and the ad manager's loader has no ad to give: every load
// answers onError(20001, "no ad") later on the main thread (at once where there is no main looper).
// Test-only switch: setSplashAdForTest makes splash loads answer with the test's own splash instead;
// it is unset (no ad) unless a test's call sets it, and nothing in the app calls it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdNative AD_NATIVE = new TTAdNative() {
        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(20001, "no ad"));
            }
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(20001, "no ad"));
            }
        }

        @Override
        public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(20001, "no ad"));
            }
        }

        @Override
        public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(20001, "no ad"));
            }
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(20001, "no ad"));
            }
        }

        @Override
        public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(20001, "no ad"));
            }
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            // The test splash is read when the load is made, so a later setSplashAdForTest does
            // not change a load that is already posted. The timeout argument is ignored, so
            // onTimeout is never called, unlike in the SDK.
            TTSplashAd ad = splashAdForTest;
            if (listener != null) {
                post(() -> {
                    if (ad != null) {
                        listener.onSplashAdLoad(ad);
                    } else {
                        listener.onError(20001, "no ad");
                    }
                });
            }
        }
    };

    /**
     * createAdNative ignores its context and always hands back the one shared loader.
     */
    private static final TTAdManager AD_MANAGER = context -> AD_NATIVE;

    private static volatile TTSplashAd splashAdForTest;

    /** Test-only: the splash later splash loads answer with; null (the default) means "no ad". */
    public static void setSplashAdForTest(TTSplashAd ad) {
        splashAdForTest = ad;
    }

    private TTAdSdk() {
    }

    /**
     * This does nothing: context and config are ignored, so no app id is checked, and a repeated
     * call has no effect either. The SDK sets itself up from the app id in config.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    private static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }
}
