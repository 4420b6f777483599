/*
 * Tracks one rewarded video through its load: the SDK ad, whether it has loaded, whether it was
 * cached, and the callback that hears its playback. Validity needs both the loaded flag and
 * BaseAdData's time window, and setLoaded(true) restarts that window. Subclasses supply the
 * showing and releasing for their SDK type.
 */
package com.syridor.live.support;

import android.app.Activity;

/**
 * Handle of a rewarded video wrapping the SDK ad of type T. It is returned before the source
 * answers; the ad and the loaded and cached flags are set as the load goes on. Play events go to
 * the RewardAdCallback set with setRewardAdCallback.
 */
public abstract class AdWrapper<T> extends BaseAdData {
    /** A rewarded video stays usable this long after it loaded. */
    private static final int VALID_MINUTES = 30;

    protected T ad;
    protected boolean loaded;
    protected boolean cached;
    public String slotName;
    /**
     * This is null until setRewardAdCallback is called.
     */
    protected RewardAdCallback listener;

    public AdWrapper(T ad, int source, String slotId) {
        // The validity length goes to BaseAdData, whose isValid judges the window; setLoaded
        // stamps loadTime.
        super(source, slotId, VALID_MINUTES);
        this.ad = ad;
    }

    public T getAd() {
        return ad;
    }

    public void setAd(T ad) {
        this.ad = ad;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Marking the ad loaded starts its validity window.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        // Only true stamps the time. setLoaded(false) keeps the old loadTime, but isValid still
        // fails on the flag. Setting true again, for example after a reload, restarts the 30
        // minutes.
        if (loaded) {
            loadTime = System.currentTimeMillis();
        }
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public RewardAdCallback getListener() {
        return listener;
    }

    public void setRewardAdCallback(RewardAdCallback listener) {
        this.listener = listener;
    }

    /**
     * Valid while loaded and inside the validity window.
     */
    @Override
    public boolean isValid() {
        // The loaded flag is checked first, so an unloaded wrapper is never valid, whatever the
        // time window says.
        return loaded && super.isValid();
    }

    /**
     * Shows the video over the activity. False when there is nothing valid to show.
     */
    public abstract boolean showRewardVideo(Activity activity);

    /**
     * Releases the SDK ad and drops the listener.
     */
    public abstract void releaseAd();
}
