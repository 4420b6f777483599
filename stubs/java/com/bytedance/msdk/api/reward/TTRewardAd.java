// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.reward.TTRewardAd. Not
// the real SDK: it has no ad to give, so loadRewardAd answers onRewardVideoLoadFail(20001,
// "no ad") and showRewardAd answers onRewardedAdShowFail(20001, "no ad"), each later on the main
// thread (at once where there is no main looper). No network.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTRewardAd {

    public TTRewardAd(Activity activity, String adUnitId) {
    }

    public void loadRewardAd(AdSlot adSlot, TTRewardedAdLoadCallback callback) {
        if (callback != null) {
            post(() -> callback.onRewardVideoLoadFail(new AdError(AdError.CODE_NO_AD, AdError.MSG_NO_AD)));
        }
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        if (listener != null) {
            post(() -> listener.onRewardedAdShowFail(new AdError(AdError.CODE_NO_AD, AdError.MSG_NO_AD)));
        }
    }

    /**
     * This is empty because this stub holds no ad. The SDK's destroy releases the ad it has
     * loaded.
     */
    public void destroy() {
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
