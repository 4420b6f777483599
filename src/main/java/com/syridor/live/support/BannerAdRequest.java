/*
 * Adds the ad's width and height in dp to the common request; source and slotId go to
 * BaseAdRequest, which also sets slotName to slotId.
 */
package com.syridor.live.support;

/**
 * Request for one banner-style express ad of width x height dp.
 */
public class BannerAdRequest extends BaseAdRequest {
    private static final long serialVersionUID = 1L;

    public int width;
    public int height;

    public BannerAdRequest(int source, String slotId, int width, int height) {
        super(source, slotId);
        this.width = width;
        this.height = height;
    }
}
