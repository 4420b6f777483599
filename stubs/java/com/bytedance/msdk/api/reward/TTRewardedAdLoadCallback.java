// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.reward.
// TTRewardedAdLoadCallback. Not the real SDK: the stand-in only ever calls onRewardVideoLoadFail.
package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

public interface TTRewardedAdLoadCallback {
    void onRewardVideoLoadFail(AdError adError);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
