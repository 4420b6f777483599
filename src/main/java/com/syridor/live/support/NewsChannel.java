/*
 * Immutable pair of a tab label and a numeric channel id, set in the constructor.
 */
package com.syridor.live.support;

/**
 * One channel of Baidu's content feed: its tab name and its channel id at Baidu.
 */
public class NewsChannel {
    public final String name;
    public final int channelId;

    public NewsChannel(String name, int channelId) {
        this.name = name;
        this.channelId = channelId;
    }
}
