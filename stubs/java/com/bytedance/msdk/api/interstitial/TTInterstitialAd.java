// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.interstitial.
// TTInterstitialAd. Not the real SDK: it has no ad to give, so loadAd answers
// onInterstitialLoadFail(20001, "no ad") later on the main thread (at once where there is no
// main looper). No network.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTInterstitialAd {

    public TTInterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdSlot adSlot, TTInterstitialAdLoadCallback callback) {
        if (callback != null) {
            post(() -> callback.onInterstitialLoadFail(new AdError(AdError.CODE_NO_AD, AdError.MSG_NO_AD)));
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
