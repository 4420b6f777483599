package com.syridor.live.support;

/**
 * Load and show events of an interstitial. Every event does nothing here: a listener overrides
 * the ones it needs (and may call super).
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdCached() {
    }

    public void onRenderSuccess() {
    }

    public void onRenderFail() {
    }

    public void onAdShow() {
    }

    public void onAdClick() {
    }

    public void onVideoComplete() {
    }

    public void onSkippedVideo() {
    }

    public void onVideoError() {
    }

    public void onAdClose() {
    }

    public void onError(int code, String message) {
    }
}
