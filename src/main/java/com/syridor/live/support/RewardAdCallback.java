/*
 * Play-event contract for a shown rewarded video; RewardAdWrapper forwards CSJ events into it.
 */
package com.syridor.live.support;

/**
 * Play events of a loaded rewarded video, set on the AdWrapper before it is shown.
 */
public interface RewardAdCallback {
    void onAdShow();

    void onAdVideoBarClick();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();

    void onRewardVerify();

    void onAdClose();
}
