// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.rewardvideo.RewardVideoAD. Not
// the real SDK: it has no ad to give, so loadAD answers onError(20001, "no ad") later on the main
// thread (at once where there is no main looper), and so does showAD, there being nothing to show.
// No network.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        fail();
    }

    public void showAD(Activity activity) {
        fail();
    }

    private void fail() {
        if (listener == null) {
            return;
        }
        Runnable fail = () -> listener.onError(new AdError(20001, "no ad"));
        Looper main = Looper.getMainLooper();
        if (main == null) {
            fail.run();
        } else {
            new Handler(main).post(fail);
        }
    }
}
