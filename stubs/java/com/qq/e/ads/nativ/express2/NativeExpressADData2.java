// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.nativ.express2.
// NativeExpressADData2. Not the real SDK: an interface only; the stand-in never loads one.
package com.qq.e.ads.nativ.express2;

import android.view.View;

public interface NativeExpressADData2 {

    void setAdEventListener(AdEventListener listener);

    void render();

    View getAdView();
}
