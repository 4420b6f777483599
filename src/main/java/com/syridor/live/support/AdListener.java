package com.syridor.live.support;

/**
 * Load and show events of an interstitial. Only onError must be implemented.
 */
public interface AdListener {
    default void onAdLoaded() {
    }

    default void onAdCached() {
    }

    default void onRenderSuccess() {
    }

    default void onRenderFail() {
    }

    default void onAdShow() {
    }

    default void onAdClick() {
    }

    default void onVideoComplete() {
    }

    default void onSkippedVideo() {
    }

    default void onVideoError() {
    }

    default void onAdClose() {
    }

    void onError(int code, String message);
}
