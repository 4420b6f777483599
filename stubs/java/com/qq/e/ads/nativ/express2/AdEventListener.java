// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.nativ.express2.AdEventListener.
// Not the real SDK: the stand-in never loads an express ad, so it never calls this.
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {
    void onClick();

    void onExposed();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
