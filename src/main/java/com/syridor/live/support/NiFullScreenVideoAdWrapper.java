/*
 * Shows a GroMore full-screen video that has already loaded. The SDK's show callbacks are passed
 * on to the FullScreenVideoListener that was set when show() was called. Show, close, complete,
 * skip and both error paths are forwarded; clicks are dropped.
 */
package com.syridor.live.support;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;

/**
 * A GroMore full-screen video interstitial. videoAd is the SDK ad, set when the load starts;
 * loaded and cached follow the load.
 */
public class NiFullScreenVideoAdWrapper extends AdInfo {
    public TTFullVideoAd videoAd;

    public NiFullScreenVideoAdWrapper(String slotId) {
        super(slotId);
    }

    /**
     * Shows once loaded; a failed show reaches the video listener as onVideoError.
     */
    @Override
    public boolean show(Activity activity) {
        // Refuses before the load has finished or without an activity; false tells the caller that
        // nothing was shown.
        if (videoAd == null || !loaded || activity == null) {
            return false;
        }
        // Captured once, so replacing videoListener after this call does not redirect this show's
        // callbacks.
        final FullScreenVideoListener listener = videoListener;
        videoAd.showFullAd(activity, new TTFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onFullVideoAdShowFail(AdError adError) {
                // A show failure and a playback error both reach the listener as onVideoError.
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onFullVideoAdClick() {
            }

            @Override
            public void onFullVideoAdClosed() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }
        });
        // True only means the show was requested; the outcome arrives through the callbacks.
        return true;
    }
}
