// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.rewardvideo2.
// ExpressRewardVideoAdListener. Not the real SDK: ExpressRewardVideoAD only ever calls onError.
package com.qq.e.ads.rewardvideo2;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface ExpressRewardVideoAdListener {
    void onAdLoaded();

    void onVideoCached();

    void onShow();

    void onExpose();

    void onReward(Map<String, Object> map);

    void onClick();

    void onVideoComplete();

    void onClose();

    void onError(AdError adError);
}
