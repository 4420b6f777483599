/*
 * Wraps one ad object from an ad SDK and relays its view events to a single NativeAdViewListener.
 * The listener must be set before a subclass renders, because notifyRendered, which hands over the
 * view and fills adWidth and adHeight, drops the view when no listener is present. setActivity and
 * setDislikeDialog write the same activity field, so whichever runs last decides it. destroy ends
 * the lifecycle by releasing the SDK ad and clearing the listener and activity.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * An express feed ad wrapping one SDK ad. Set the view listener, then render; the ad's view
 * arrives in onRenderSuccess together with its size, which is also kept in adWidth and adHeight.
 */
public abstract class FeedAd {
    /**
     * Typed as Object so one wrapper can hold any SDK's ad; destroy only knows how to release
     * TTNativeExpressAd.
     */
    protected final Object ad;
    public String slotId;
    /** Size of the rendered view, 0 until it is rendered. */
    public int adWidth;
    public int adHeight;
    /** The source's interaction type of the ad, 0 when it gives none. */
    public int adFlag;
    protected NativeAdViewListener viewListener;
    protected Activity activity;

    public FeedAd(Object ad, String slotId) {
        this.ad = ad;
        this.slotId = slotId;
    }

    /**
     * The wrapped SDK object.
     */
    public Object getAd() {
        return ad;
    }

    public void setViewListener(NativeAdViewListener listener) {
        this.viewListener = listener;
    }

    /**
     * The activity the ad is shown over (the SDKs open its dislike and landing pages on it).
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Releases the SDK ad (express ads hold a view and a player) and drops the listener and activity.
     */
    public void destroy() {
        // Any other ad type is not released here, only unreferenced once the wrapper is dropped.
        if (ad instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) ad).destroy();
        }
        // After destroy, later notifyRendered calls still record the size but reach no listener.
        viewListener = null;
        activity = null;
    }

    /**
     * Subclasses deliver their rendered view through notifyRendered, the only code here that fills
     * adWidth and adHeight.
     */
    public abstract void render();

    /** Whether the ad plays a video (set by the source once it reports one). */
    protected boolean video;
    protected VideoListener videoListener;
    protected com.syridor.inside.api.common.CustomDislikeDialog.DislikeCallback dislikeCallback;

    public boolean isVideo() {
        return video;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /** The activity the ad's dislike ("close") choice shows over, and who hears of it. */
    public void setDislikeDialog(Activity activity,
                                 com.syridor.inside.api.common.CustomDislikeDialog.DislikeCallback callback) {
        // Replaces any activity given earlier through setActivity.
        this.activity = activity;
        this.dislikeCallback = callback;
    }

    /**
     * Events of a video ad's player.
     */
    public interface VideoListener {
        void onProgressUpdate(long current, long duration);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoComplete();

        void onVideoError();

        void onVideoCache();
    }

    /**
     * Hands the rendered view to the listener and records its size.
     */
    protected void notifyRendered(View view, float width, float height) {
        // The cast truncates toward zero, e.g. a width of 359.8 is stored as 359.
        adWidth = (int) width;
        adHeight = (int) height;
        if (viewListener != null) {
            viewListener.onRenderSuccess(view, width, height);
        }
    }

    /**
     * Events of the ad's view.
     */
    public interface NativeAdViewListener {
        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onAdClick(View view, int type);

        void onRenderFail(View view, String message, int code);
    }
}
