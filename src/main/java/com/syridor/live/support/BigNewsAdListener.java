/*
 * Callback for BigNewsAdLoader; the loader passes the SDK's loaded list and its error message and
 * code to it unchanged.
 */
package com.syridor.live.support;

import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.List;

/**
 * Result of one BigNewsAdLoader request: the items of the page, or an error.
 */
public interface BigNewsAdListener {
    void onAdLoaded(List<IBasicCPUData> items);

    void onAdError(String message, int code);
}
