/*
 * Shows a loaded CSJ full-screen video over an activity and forwards the SDK's interaction
 * callbacks to the FullScreenVideoListener held by AdInfo. An activity can be handed over in
 * advance with setActivity; it is held weakly, and show uses it only when it is called without an
 * activity.
 */
package com.syridor.live.support;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.lang.ref.WeakReference;

/**
 * A CSJ full-screen video interstitial (ad is the TTFullScreenVideoAd once loaded). adType is
 * the SDK's full-video type.
 */
public class AdRequest2 extends AdInfo {
    public int adType;
    /**
     * This is a weak reference, so a stored activity can be collected once it is destroyed. show
     * then finds null and returns false.
     */
    private WeakReference<Activity> activityRef;

    public AdRequest2(String slotId) {
        super(slotId);
    }

    /**
     * The activity to show over when show is given none.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean show(Activity activity) {
        // The argument wins over the stored activity. With neither available, target is null.
        Activity target = activity != null ? activity : activityRef == null ? null : activityRef.get();
        // Anything other than a loaded full-screen video ad, or having no activity to show on,
        // returns false without calling the SDK.
        if (!(ad instanceof TTFullScreenVideoAd) || !loaded || target == null) {
            return false;
        }
        TTFullScreenVideoAd videoAd = (TTFullScreenVideoAd) ad;
        if (videoListener != null) {
            // The listener is captured here, so a later change to videoListener does not reach
            // this show.
            final FullScreenVideoListener listener = videoListener;
            videoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    listener.onAdShow();
                }

                // Clicks on the video bar are not passed to the listener.
                @Override
                public void onAdVideoBarClick() {
                }

                @Override
                public void onAdClose() {
                    listener.onAdClose();
                }

                @Override
                public void onVideoComplete() {
                    listener.onVideoComplete();
                }

                @Override
                public void onSkippedVideo() {
                    listener.onSkippedVideo();
                }
            });
        }
        // True means the show was requested; the listener's onAdShow reports when it actually
        // appears.
        videoAd.showFullScreenVideoAd(target);
        return true;
    }
}
