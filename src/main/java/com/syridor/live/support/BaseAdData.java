/*
 * Base of a loaded ad. It records source, slot and minutes of validity and stamps loadTime at
 * construction, and isValid compares the time elapsed since loadTime with that window.
 */
package com.syridor.live.support;

/**
 * A loaded ad from one source and slot, usable for minutesOfValidity minutes after loadTime.
 */
public abstract class BaseAdData {
    public int source;
    public String slotId;
    public int minutesOfValidity;
    /** Epoch milliseconds the ad was loaded (or, before that, requested). */
    protected long loadTime;

    public BaseAdData(int source, String slotId, int minutesOfValidity) {
        this.source = source;
        this.slotId = slotId;
        this.minutesOfValidity = minutesOfValidity;
        this.loadTime = System.currentTimeMillis();
    }

    /**
     * Whether the ad is still inside its validity window.
     */
    public boolean isValid() {
        // The 60L keeps the product long: 30 minutes gives 1800000 ms, so an ad loaded 29 minutes
        // ago is valid and one loaded 30 minutes ago is not. 0 minutes makes it invalid at once.
        return System.currentTimeMillis() - loadTime < minutesOfValidity * 60L * 1000L;
    }

    /**
     * Releases the SDK object. Nothing to release here.
     */
    public void destroy() {
    }
}
