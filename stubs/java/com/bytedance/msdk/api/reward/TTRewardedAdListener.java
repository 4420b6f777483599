// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.reward.
// TTRewardedAdListener. Not the real SDK: the stand-in only ever calls onRewardedAdShowFail.
package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

public interface TTRewardedAdListener {
    void onRewardedAdShow();

    void onRewardedAdShowFail(AdError adError);

    void onRewardClick();

    void onRewardedAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(RewardItem rewardItem);

    void onSkippedVideo();
}
