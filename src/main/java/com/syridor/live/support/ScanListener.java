/*
 * Callbacks a scanner makes over one scan; onScanStart and onCleanComplete do nothing by default,
 * so implementers override only those they need.
 */
package com.syridor.live.support;

/**
 * Listener of a cache scanner (WeChat/QQ junk, pictures): size updates, the end of a scan, and
 * optionally its start and the end of a clean.
 */
public interface ScanListener {

    /**
     * @param onlyUpdateSize true when only the sizes changed, false when the item list changed too
     */
    void update(boolean onlyUpdateSize);

    void onScanFinish();

    default void onScanStart() {
    }

    default void onCleanComplete() {
    }
}
