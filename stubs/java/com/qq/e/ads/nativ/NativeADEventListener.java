// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.nativ.NativeADEventListener.
// Not the real SDK: the stand-in never loads a native ad, so it never calls this.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError adError);

    void onADStatusChanged();
}
