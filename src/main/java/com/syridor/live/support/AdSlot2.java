/*
 * Adds no fields to BaseAdRequest: an interstitial request is only a source and a slot id.
 */
package com.syridor.live.support;

/**
 * Request for an interstitial: a full-screen video or a native express interstitial.
 */
public class AdSlot2 extends BaseAdRequest {
    private static final long serialVersionUID = 1L;

    public AdSlot2(int source, String slotId) {
        super(source, slotId);
    }
}
