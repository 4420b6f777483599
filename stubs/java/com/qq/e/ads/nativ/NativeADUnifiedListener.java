// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.nativ.NativeADUnifiedListener.
// Not the real SDK: a native ad request made with it can only answer onNoAD (20001, "no ad").
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError adError);
}
