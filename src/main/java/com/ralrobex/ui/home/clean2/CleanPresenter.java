/*
 * Connects a CleanScanListener to the ScanHelper singleton and turns scanner state into listener
 * callbacks. startScan and refresh report the scan as ended, with the unused-install size from
 * getScannedSize. When that size is 0, they mark the score and virus grid items pending so those
 * rows flash. register removes the listener as an observer, while stopScan and detach add it back.
 * With the no-argument constructor view is null, and only the scanner calls run.
 */
package com.ralrobex.ui.home.clean2;

import com.ralrobex.ui.dumpclean.ScanHelperUtil;
import com.os.libclean.ScanHelper;

public class CleanPresenter {

    private CleanScanListener view;
    /**
     * Taken when the presenter is created; each use is guarded by a null check.
     */
    private ScanHelper cleaner = ScanHelper.getInstance();

    public CleanPresenter() {
    }

    public CleanPresenter(CleanScanListener view) {
        this();
        this.view = view;
    }

    public void register() {
        if (cleaner != null) {
            cleaner.removeObserver(view);
        }
    }


    /**
     * 开始扫描
     */
    public void startScan() {
        if (cleaner != null) {
            cleaner.startScan();
        }
        // These callbacks fire right after startScan returns, in this order: onScanEnd, then the
        // pending flags, then onResultSize.
        if (view != null) {
            view.onScanEnd();
            long scannedSize = getScannedSize();
            if (scannedSize == 0) {
                // 标记评分和病毒项为待处理
                CleanFuncAdapter.scorePending = true;
                CleanFuncAdapter.virusPending = true;
            }
            view.onResultSize(scannedSize);
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        if (view != null) {
            view.onStopped();
        }
        if (cleaner != null) {
            ScanHelperUtil.stopScan(cleaner);
            cleaner.addObserver(view);
        }
    }


    /**
     * 重新附着View
     */
    public void detach() {
        if (cleaner != null && view != null) {
            cleaner.addObserver(view);
            // An existing result takes precedence. A scan that finished without a result also
            // stops the helper. In neither case nothing further happens.
            if (cleaner.hasScanResult()) {
                view.onStopped();
                return;
            }
            if (cleaner.isScanFinished()) {
                view.onStopped();
                ScanHelperUtil.stopScan(cleaner);
                return;
            }
        }
    }

    /**
     * 获取已经扫描的大小
     *
     * @return 如果存在大小则返回大小，无法获取到返回0
     */
    public long getScannedSize() {
        // Returns 0 when no helper is available, which callers treat the same as an empty result.
        return cleaner != null ? cleaner.getUnusedInstallSize() : 0;
    }


    /**
     * 刷新状态
     */
    public void refresh() {
        // With a result it reports onScanning(size). With no result and a scan running, it runs
        // the end-of-scan sequence and then onComplete. Otherwise it does nothing.
        if (cleaner != null && view != null) {
            if (cleaner.hasScanResult()) {
                view.onScanning(getScannedSize());
            } else {
                if (cleaner.isScanning()) {
                    view.onScanEnd();
                    long scannedSize = getScannedSize();
                    if (scannedSize == 0) {
                        // 标记评分和病毒项为待处理
                        CleanFuncAdapter.scorePending = true;
                        CleanFuncAdapter.virusPending = true;
                    }
                    view.onResultSize(scannedSize);
                    view.onComplete();
                }
            }
        }
    }

    public boolean isScanning() {
        return cleaner != null && cleaner.isScanning();
    }

}
