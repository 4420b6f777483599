/*
 * Connects the shared ScanHelper to a ScanStateListener page. It registers as an observer in its
 * constructor, starts scans through startScanSilently, and turns helper changes into page calls
 * posted to the main thread. scanRunning marks a scan this presenter started and has not yet
 * reported, paused holds a finished result in resultPending until resume, and destroyed silences
 * everything after destroy. destroy must be called to unregister, or the helper keeps reaching
 * this page.
 */
package com.syridor.live.support;

import android.os.Handler;
import android.os.Looper;

import com.os.libclean.ScanHelper;

/**
 * Runs the junk scan for the cleaner home's clean page and reports it to the page: start, the
 * growing size while it runs, then the result and the stop. Results that arrive while the page is
 * paused are delivered on resume. Every view call is made on the main thread.
 *
 * Note: in ScanHelper, isScanning() is true once a scan has finished.
 */
public class CharSpeedPresenter implements ScanHelper.ScanObserver {

    private final ScanStateListener view;
    private final ScanHelper helper = ScanHelper.getInstance();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean scanRunning;
    private boolean paused;
    private boolean resultPending;
    private boolean destroyed;

    public CharSpeedPresenter(ScanStateListener view) {
        this.view = view;
        helper.addObserver(this);
    }

    public long getScanSize() {
        return helper.getTotalSize();
    }

    public boolean isScanFinished() {
        return helper.isScanning();
    }

    /**
     * Shows the last result when a scan has finished, otherwise starts one. Safe off the main
     * thread.
     */
    public void scan() {
        if (destroyed) {
            return;
        }
        // A kept result is shown only when this presenter is not in the middle of a scan, so an
        // old result does not cut a running scan short.
        if (isScanFinished() && !scanRunning) {
            // Posted so the page call lands on the main thread even when scan() is called from
            // another thread.
            main.post(this::deliverResult);
        } else {
            startScan();
        }
    }

    /**
     * Starts a new scan even when a result exists.
     */
    public void rescan() {
        if (destroyed) {
            return;
        }
        startScan();
    }

    private void startScan() {
        // A second start while a scan runs is ignored, and that scan's result serves both callers.
        if (scanRunning) {
            return;
        }
        scanRunning = true;
        main.post(() -> {
            // a result delivered meanwhile (a fast scan) ends the run: "scanning" must not come back
            if (!destroyed && scanRunning) {
                view.onScanStart();
            }
        });
        helper.startScanSilently();
    }

    public void pause() {
        paused = true;
    }

    /**
     * Delivers a result held back while paused; on a page that has neither a result nor a running
     * scan, starts the first scan.
     */
    public void resume() {
        paused = false;
        if (destroyed) {
            return;
        }
        if (resultPending) {
            deliverResult();
        } else if (!scanRunning && !isScanFinished()) {
            startScan();
        }
    }

    public void destroy() {
        destroyed = true;
        helper.removeObserver(this);
        // Drops page calls still in the queue, including a result not yet delivered.
        main.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScanChanged() {
        if (destroyed) {
            return;
        }
        main.post(() -> {
            if (destroyed) {
                return;
            }
            if (isScanFinished()) {
                // A result from a scan this page did not start, with nothing pending, is ignored
                // here.
                if (scanRunning || resultPending) {
                    deliverResult();
                }
            } else {
                // While the helper is still scanning, each change shows the running total.
                view.showSize(getScanSize());
            }
        });
    }

    private void deliverResult() {
        if (destroyed) {
            return;
        }
        if (paused) {
            // Kept for resume, which calls this method again once paused is cleared.
            resultPending = true;
            return;
        }
        resultPending = false;
        // Cleared before the page calls, so a scan() made from inside onScanResult sees the run as
        // ended.
        scanRunning = false;
        view.onScanResult(getScanSize());
        view.onScanStop();
    }
}
