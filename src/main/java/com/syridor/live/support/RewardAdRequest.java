/*
 * Rewarded-video request that adds nothing to BaseAdRequest beyond its type.
 */
package com.syridor.live.support;

/**
 * Request for a rewarded video.
 */
public class RewardAdRequest extends BaseAdRequest {
    private static final long serialVersionUID = 1L;

    public RewardAdRequest(int source, String slotId) {
        super(source, slotId);
    }
}
