// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.nativ.NativeADMediaListener.
// Not the real SDK: the stand-in never loads a native ad, so it never calls this.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError error);

    void onVideoStop();

    void onVideoClicked();
}
