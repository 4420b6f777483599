/*
 * Shows and releases a rewarded video held as a plain Object, choosing the call by the ad's
 * run-time type. For a CSJ ad, the callback set on the wrapper is bridged into the SDK's
 * interaction listener just before showing. GDT ads are shown directly. releaseAd clears the ad
 * and the callback, after which showRewardVideo returns false.
 */
package com.syridor.live.support;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;

/**
 * A rewarded video of CSJ (TTRewardVideoAd) or GDT (RewardVideoAD, ExpressRewardVideoAD). GDT
 * ads report their play events from their load listener; a CSJ ad gets the RewardAdCallback
 * wired when it is shown.
 */
public class RewardAdWrapper extends AdWrapper<Object> {

    public RewardAdWrapper(Object ad, int source, String slotId) {
        super(ad, source, slotId);
    }

    @Override
    public boolean showRewardVideo(Activity activity) {
        if (ad == null || activity == null || !isValid()) {
            return false;
        }
        if (ad instanceof TTRewardVideoAd) {
            TTRewardVideoAd csjAd = (TTRewardVideoAd) ad;
            // Copied to a final local, so the bridge keeps the callback present at show time even
            // if releaseAd later clears the field.
            final RewardAdCallback callback = listener;
            // With no callback the ad is still shown, only with no events forwarded.
            if (callback != null) {
                csjAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callback.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        callback.onAdVideoBarClick();
                    }

                    @Override
                    public void onAdClose() {
                        callback.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        callback.onVideoComplete();
                    }

                    @Override
                    public void onVideoError() {
                        callback.onVideoError();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // An unverified reward is dropped, and the amount, name and error details
                        // are never forwarded.
                        if (rewardVerify) {
                            callback.onRewardVerify();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        callback.onSkippedVideo();
                    }
                });
            }
            csjAd.showRewardVideoAd(activity);
            return true;
        }
        if (ad instanceof RewardVideoAD) {
            ((RewardVideoAD) ad).showAD(activity);
            return true;
        }
        if (ad instanceof ExpressRewardVideoAD) {
            ((ExpressRewardVideoAD) ad).showAD(activity);
            return true;
        }
        // Any other ad type is not shown.
        return false;
    }

    @Override
    public void releaseAd() {
        // Only the express GDT ad is destroyed; other types just lose the reference.
        if (ad instanceof ExpressRewardVideoAD) {
            ((ExpressRewardVideoAD) ad).destroy();
        }
        ad = null;
        listener = null;
    }
}
