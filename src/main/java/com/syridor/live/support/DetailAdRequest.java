/*
 * A draw-style ad request: source and slot, plus how many ads one load should return.
 */
package com.syridor.live.support;

/**
 * Request for template-detail (draw video) ads. needCount is how many ads one load asks for; the
 * detail cache rewrites it to the gap it needs to fill.
 */
public class DetailAdRequest extends BaseAdRequest {
    /**
     * Fixes the version id of this class's serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A public mutable field, not a fixed value, because a cache can change it between loads.
     */
    public int needCount;

    public DetailAdRequest(int source, String slotId, int needCount) {
        super(source, slotId);
        this.needCount = needCount;
    }
}
