// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.nativ.express2.NativeExpressAD2.
// Not the real SDK: it has no ad to give, so loadAd answers onNoAD(20001, "no ad") later on the
// main thread (at once where there is no main looper). No network.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD2 {
    private final AdLoadListener listener;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.listener = listener;
    }

    public void setAdSize(int widthDp, int heightDp) {
    }

    public void loadAd(int count) {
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

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError adError);
    }
}
