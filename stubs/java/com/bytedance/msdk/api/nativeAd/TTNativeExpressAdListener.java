// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.nativeAd.
// TTNativeExpressAdListener. Not the real SDK: the stand-in never loads a native ad, so it never
// calls this.
package com.bytedance.msdk.api.nativeAd;

import android.view.View;

public interface TTNativeExpressAdListener {
    void onAdClick();

    void onAdShow();

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(float width, float height);
}
