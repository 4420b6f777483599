/*
 * Plain serializable carrier of an ad request's source, slot id and report name.
 */
package com.syridor.live.support;

import java.io.Serializable;

/**
 * What every ad request names: the ad source (1 GDT, 2 CSJ, 5 Kuaishou, 6 GroMore), the slot id
 * at that source, and the slot name under which the request is reported, which is the slot id
 * unless the caller names it. Requests travel in Intent extras, so they are Serializable.
 */
public class BaseAdRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public int source;
    public String slotId;
    /** Report key of the slot. */
    public String slotName;

    public BaseAdRequest(int source, String slotId) {
        this.source = source;
        this.slotId = slotId;
        // slotName starts equal to slotId; a caller that wants another report key sets the public
        // field after construction.
        this.slotName = slotId;
    }
}
