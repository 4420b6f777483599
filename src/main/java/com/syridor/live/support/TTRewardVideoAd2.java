/*
 * Adapts a reward-video ad from the ad SDK to AdWrapper. showRewardVideo shows the ad with a
 * callback object that turns each SDK event into a call on the wrapper's listener and an
 * AdReporter report tagged with slotId. releaseAd destroys the ad and drops the listener.
 */
package com.syridor.live.support;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;

public class TTRewardVideoAd2 extends AdWrapper<TTRewardAd> {
    public TTRewardVideoAd2(TTRewardAd ad, int sourceId, String slotId) {
        super(ad, sourceId, slotId);
    }

    @Override
    public void releaseAd() {
        if (ad != null) {
            ad.destroy();
        }
        // Each callback reads listener when its event arrives and checks it for null, so a
        // callback arriving after this skips the listener.
        listener = null;
    }

    @Override
    public boolean showRewardVideo(final Activity activity) {
        // Returns true once the show call is made, not when the ad actually appears; a null or
        // invalid ad returns false without calling the SDK.
        if (ad != null && isValid()) {
            ad.showRewardAd(activity, new TTRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    // The listener is notified even when the activity is gone; only the report
                    // needs a live activity.
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    // Reports are skipped once the activity is null or destroyed, and every
                    // callback below uses the same guard.
                    if (activity != null && !activity.isDestroyed()) {
                        AdReporter.report(activity, slotId, AdReporter.EVENT_SHOW, null);
                    }
                }

                @Override
                public void onRewardClick() {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    if (activity != null && !activity.isDestroyed()) {
                        AdReporter.report(activity, slotId, AdReporter.EVENT_CLICK, null);
                    }
                }

                @Override
                public void onRewardedAdClosed() {

                    if (listener != null) {
                        listener.onAdClose();
                    }
                    if (activity != null && !activity.isDestroyed()) {
                        AdReporter.report(activity, slotId, AdReporter.EVENT_CLOSE, null);
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    if (activity != null && !activity.isDestroyed()) {
                        AdReporter.report(activity, slotId, AdReporter.EVENT_COMPLETE, null);
                    }
                }

                @Override
                public void onVideoError() {
                    if (listener != null) {
                        listener.onVideoError();
                    }
                    if (activity != null && !activity.isDestroyed()) {
                        AdReporter.report(activity, slotId, AdReporter.EVENT_VIDEO_ERROR, null);
                    }
                }

                @Override
                public void onRewardedAdShowFail(AdError adError) {
                    // A failed show is treated as a video error: the listener gets onVideoError,
                    // the report uses EVENT_VIDEO_ERROR, and the AdError details are dropped.
                    onVideoError();
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    if (listener != null) {
                        // The RewardItem is not passed on; the listener learns only that the
                        // reward was verified.
                        listener.onRewardVerify();
                    }
                    if (activity != null && !activity.isDestroyed()) {
                        AdReporter.report(activity, slotId, AdReporter.EVENT_VERIFY, null);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (listener != null) {
                        listener.onSkippedVideo();
                    }
                    if (activity != null && !activity.isDestroyed()) {
                        AdReporter.report(activity, slotId, AdReporter.EVENT_SKIP, null);
                    }
                }
            });
            return true;
        }
        return false;
    }
}
