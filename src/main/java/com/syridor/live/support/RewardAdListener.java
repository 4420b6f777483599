/*
 * Listener for loading and playing rewarded videos. Every callback but onError has an empty
 * default, so implementers override only what they need.
 */
package com.syridor.live.support;

/**
 * Load and play events of a rewarded video. Only onError must be implemented.
 */
public interface RewardAdListener {
    default void onRewardVideoAdLoad() {
    }

    default void onRewardVideoCached() {
    }

    default void onAdShow() {
    }

    default void onAdVideoBarClick() {
    }

    default void onVideoComplete() {
    }

    default void onVideoPlayError() {
    }

    default void onSkippedVideo() {
    }

    /**
     * The source confirmed the reward; sources that give no details pass true, 0, "", 0, "".
     */
    default void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMessage) {
    }

    default void onAdClose() {
    }

    /**
     * The only abstract method, so every implementation must handle a failure.
     */
    void onError(int code, String message);
}
