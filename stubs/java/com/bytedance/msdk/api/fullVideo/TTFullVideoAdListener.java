// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.fullVideo.
// TTFullVideoAdListener. Not the real SDK: TTFullVideoAd.showFullAd only ever calls
// onFullVideoAdShowFail, since no ad is ever loaded.
package com.bytedance.msdk.api.fullVideo;

import com.bytedance.msdk.api.AdError;

public interface TTFullVideoAdListener {
    void onFullVideoAdShow();

    void onFullVideoAdShowFail(AdError adError);

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();
}
