// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.fullVideo.
// TTFullVideoAdLoadCallback. Not the real SDK: the stand-in only ever calls onFullVideoLoadFail.
package com.bytedance.msdk.api.fullVideo;

import com.bytedance.msdk.api.AdError;

public interface TTFullVideoAdLoadCallback {
    void onFullVideoLoadFail(AdError adError);

    void onFullVideoAdLoad();

    void onFullVideoCached();
}
