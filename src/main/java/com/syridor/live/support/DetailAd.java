/*
 * A base class for one draw-style video ad wrapping the SDK object T. The constructor passes
 * source, slot and validity on to the base ad data. Subclasses render the ad, give out its view
 * and destroy it, and report video and interaction events through the two listener interfaces.
 */
package com.syridor.live.support;

import android.view.View;

/**
 * A template-detail (draw video) ad wrapping one SDK ad of type T. Set the listeners, then
 * renderAd; the view from getAdView is ready once onRenderSuccess arrives.
 */
public abstract class DetailAd<T> extends BaseAdData {
    /**
     * The wrapped SDK ad, left for subclasses to use when rendering and destroying.
     */
    protected T ad;

    public DetailAd(T ad, int source, String slotId, int minutesOfValidity) {
        super(source, slotId, minutesOfValidity);
        this.ad = ad;
    }

    public abstract void setVideoListener(VideoAdListener listener);

    public abstract void setInteractionListener(InteractionListener listener);

    public abstract View getAdView();

    public abstract void renderAd();

    public abstract void destroyAd();

    /**
     * Player events of the ad's video.
     */
    public interface VideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        /**
         * Reports that the retry control on the ad's video was clicked.
         */
        void onClickRetry();
    }

    /**
     * Render, show and click events of the ad.
     */
    public interface InteractionListener {
        void onAdClicked();

        void onAdShow();

        /**
         * Reports that rendering failed; getAdView should not be used after this.
         */
        void onRenderFail();

        void onRenderSuccess();
    }
}
