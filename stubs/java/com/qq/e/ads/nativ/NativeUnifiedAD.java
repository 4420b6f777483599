// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.nativ.NativeUnifiedAD. Not the
// real SDK: it has no ad to give, so loadData answers onNoAD(20001, "no ad") later on the main
// thread (at once where there is no main looper). No network.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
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
