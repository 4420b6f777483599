// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.splash.SplashAD. Not the real
// SDK: it has no ad to give, so fetchAdOnly and fetchAndShowIn answer onNoAD(20001, "no ad") later
// on the main thread (at once where there is no main looper) and show nothing. No network.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        fail();
    }

    public void fetchAndShowIn(ViewGroup container) {
        fail();
    }

    private void fail() {
        if (listener == null) {
            return;
        }
        Runnable fail = () -> listener.onNoAD(new AdError(20001, "no ad"));
        Looper main = Looper.getMainLooper();
        if (main == null) {
            fail.run();
        } else {
            new Handler(main).post(fail);
        }
    }
}
