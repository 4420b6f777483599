/*
 * Two calls a ScanModule makes while it runs: each name being scanned, and a stage code once it
 * finishes.
 */
package com.syridor.live.support;

/**
 * Progress reports of one scan module to ScanManager: the path or name being scanned, and the
 * module's stage code once it has finished (1 system cache, 2 file cache, 3 apk, 4 running apps,
 * 6 residue).
 */
public interface ScanCallback3 {
    void onScanPath(String path);

    void onScanState(int state);
}
