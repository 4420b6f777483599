/*
 * Both directions between a junk-scan presenter and its page: the first four calls go to the page
 * with progress and the final size in bytes, and the last two are the page asking for a scan.
 */
package com.syridor.live.support;

/**
 * What the home's junk-scan presenter tells its page: scan started, stopped, the size found so
 * far and the final size; and the page's requests to start or redo the scan.
 */
public interface ScanStateListener {

    void onScanStart();

    void onScanStop();

    /** Size found so far, in bytes. */
    void showSize(long sizeInBytes);

    /** Final size of the scan, in bytes. */
    void onScanResult(long scanSize);

    void onStartScanRequested();

    void requestRescan();
}
