// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.splash.TTSplashAd. Not
// the real SDK: it has no ad to give, so loadAd answers onSplashAdLoadFail(20001, "no ad") later
// on the main thread (at once where there is no main looper), well within the timeout. No
// network.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTSplashAd {

    public TTSplashAd(Activity activity, String adUnitId) {
    }

    /**
     * This stub uses neither networkRequestInfo nor timeoutMillis. It therefore never calls
     * onAdLoadTimeout, which the SDK calls when a load outlasts the timeout.
     */
    public void loadAd(AdSlot adSlot, PangleNetworkRequestInfo networkRequestInfo,
                       TTSplashAdLoadCallback callback, int timeoutMillis) {
        if (callback != null) {
            post(() -> callback.onSplashAdLoadFail(new AdError(AdError.CODE_NO_AD, AdError.MSG_NO_AD)));
        }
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
