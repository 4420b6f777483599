package com.ralrobex.ui.home.clean2;

import com.os.libclean.ScanHelper;

/**
 * 清理扫描监听器
 */
public interface CleanScanListener extends ScanHelper.ScanObserver {
    /**
     * 扫描结束
     */
    void onScanEnd();

    /**
     * 完成扫描
     */
    void onComplete();

    /**
     * 停止扫描
     */
    void onStopped();

    /**
     * 扫描大小结果
     * @param scannedSize 已扫描的大小
     */
    void onResultSize(long scannedSize);


    /**
     * 扫描中
     * @param newSize 最新的扫描数据
     */
    void onScanning(long newSize);

}
