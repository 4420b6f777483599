/*
 * Two callbacks from a scan task: a state code for each finished part, or a change in sizes.
 */
package com.syridor.live.support;

/**
 * How a scan task reports to its scanner: a state code when a part of the scan is done, or that
 * sizes have moved.
 */
public interface ScanListener2 {
    void onStatus(int state);

    void update();
}
