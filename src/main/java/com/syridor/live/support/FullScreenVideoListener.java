/*
 * Callbacks for one interstitial's life. Only onAdClick has an empty default, so every other
 * method must be implemented.
 */
package com.syridor.live.support;

/**
 * Play events of a full-screen interstitial, set on the AdInfo before it is shown.
 */
public interface FullScreenVideoListener {
    void onAdShow();

    void onVideoError();

    void onSkippedVideo();

    void onVideoComplete();

    void onAdClose();

    /** A tap on the ad; sources that do not report taps never call it. */
    default void onAdClick() {
    }
}
