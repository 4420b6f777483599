package com.syridor.live.support;

import androidx.annotation.NonNull;

import com.os.libclean.mode.CacheEntry;

/**
 * Receives lifecycle, progress, package and cache-item events during a scan.
 */
public interface ScanCallback {

    /**
     * 告之扫描进度
     */
    void onProgress(int progress);

    void onPackageScanned(@NonNull String pkg);

    /**
     * 结束
     */
    void onStop();

    /**
     * 开始
     */
    void onStart();

    void onCreate();

    void onDestroy();

    void onPackageRemoved(@NonNull String pkg);

    void onPackageAdded(@NonNull String pkg);

    void onItemRemoved(@NonNull CacheEntry item);

    void onItemFound(@NonNull CacheEntry item);
}
