package com.syridor.live.support;

import android.app.Activity;

/**
 * Handle of an interstitial request. It is returned before the source answers; ad, loaded and
 * cached are filled in as the load goes on, and show displays the ad once it is loaded.
 */
public abstract class AdInfo {
    public Object ad;
    public String slotId;
    public String slotName;
    public boolean loaded;
    public boolean cached;
    /** Set once an express ad has rendered and can be shown. */
    public boolean rendered;
    protected FullScreenVideoListener videoListener;

    public AdInfo(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Receives the show, skip, complete and close events of the next show.
     */
    public void setVideoListener(FullScreenVideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * Shows the ad over the activity. False when there is nothing loaded to show.
     */
    public abstract boolean show(Activity activity);

    /** Drops the loaded ad and the listener; the handle is not used again. */
    public void destroy() {
        videoListener = null;
        ad = null;
        loaded = false;
        cached = false;
        rendered = false;
    }
}
