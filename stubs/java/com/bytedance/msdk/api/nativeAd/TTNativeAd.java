// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.nativeAd.TTNativeAd.
// Not the real SDK: an interface only. The stand-in never loads a native ad, so none exists.
package com.bytedance.msdk.api.nativeAd;

import android.view.View;

public interface TTNativeAd {

    boolean isExpressAd();

    void setTTNativeAdListener(TTNativeExpressAdListener listener);

    void render();

    View getExpressView();
}
