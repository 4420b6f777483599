package com.syridor.inside.api.common;

import com.syridor.common.NotProguard;

/**
 * One ad slot of the outside-ad config: the ad source (1 GDT, 2 CSJ, 5 Kuaishou, 6 GroMore) and
 * the slot id at that source. A source of 0 or an empty id means the slot is not set.
 */
@NotProguard
public class BaseConfig {
    public int source;
    public String adverId;
}
