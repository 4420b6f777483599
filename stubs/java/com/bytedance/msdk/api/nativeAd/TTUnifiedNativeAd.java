// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.nativeAd.
// TTUnifiedNativeAd. Not the real SDK: it has no ad to give, so loadAd answers
// onAdLoadedFial(20001, "no ad") later on the main thread (at once where there is no main
// looper). No network.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTUnifiedNativeAd {

    public TTUnifiedNativeAd(Context context, String adUnitId) {
    }

    public void loadAd(AdSlot adSlot, TTNativeAdLoadCallback callback) {
        if (callback != null) {
            post(() -> callback.onAdLoadedFial(new AdError(AdError.CODE_NO_AD, AdError.MSG_NO_AD)));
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
