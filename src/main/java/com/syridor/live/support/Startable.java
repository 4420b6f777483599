package com.syridor.live.support;

/**
 * A scan that is started once by its owner.
 */
public interface Startable {
    void startScan();
}
