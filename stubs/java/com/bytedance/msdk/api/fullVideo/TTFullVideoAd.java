// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.fullVideo.TTFullVideoAd.
// Not the real SDK: it has no ad to give, so loadFullAd answers onFullVideoLoadFail(20001,
// "no ad"), and showFullAd onFullVideoAdShowFail(20001, "no ad"), later on the main thread (at
// once where there is no main looper). No network.
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTFullVideoAd {

    public TTFullVideoAd(Activity activity, String adUnitId) {
    }

    public void loadFullAd(AdSlot adSlot, TTFullVideoAdLoadCallback callback) {
        if (callback != null) {
            post(() -> callback.onFullVideoLoadFail(new AdError(AdError.CODE_NO_AD, AdError.MSG_NO_AD)));
        }
    }

    public void showFullAd(Activity activity, TTFullVideoAdListener listener) {
        if (listener != null) {
            post(() -> listener.onFullVideoAdShowFail(new AdError(AdError.CODE_NO_AD, AdError.MSG_NO_AD)));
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
