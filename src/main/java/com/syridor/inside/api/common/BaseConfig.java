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
    /** Slot switch (1 on) and the backup slot tried when the main one fails. */
    @com.google.gson.annotations.SerializedName("switch")
    public int switchX;
    public int bakAdSource;
    public String bakAdId;
    /** Lock-screen feed ads: most ads per page, seconds each, ads per request (1-3). */
    public int showMaxCount;
    public int showDuration;
    public int requestAdCountPerTime;

    public boolean isSwitchOn() {
        return switchX == 1;
    }
}
