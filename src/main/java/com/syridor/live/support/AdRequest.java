/*
 * Holds the count and size of one express feed load, beyond the source and slot kept by
 * BaseAdRequest. All three values are public, set by the constructor and can be changed
 * afterwards.
 */
package com.syridor.live.support;

/**
 * Request for express feed ads (big-picture and list ads): adCount ads of width x height dp; a
 * height of 0 lets the ad choose its height.
 */
public class AdRequest extends BaseAdRequest {
    private static final long serialVersionUID = 1L;

    public int adCount;
    public int width;
    public int height;

    public AdRequest(int source, String slotId, int adCount, int width, int height) {
        super(source, slotId);
        this.adCount = adCount;
        this.width = width;
        this.height = height;
    }
}
