package com.syridor.live.support;

import androidx.annotation.NonNull;

import com.os.libclean.mode.CacheEntry;

import java.util.List;

/**
 * Scan lifecycle, progress, package and cache-item events. Positions and counts are passed as
 * long values.
 */
public interface ScanCallback {
    void onStarted();

    void onBatchScanned(@NonNull List<Object> batch, long count);

    void onItemsScanned(@NonNull List<Object> items);

    void onItemAdded(long pos);

    void onItemDeleted(long pos);

    void onCancelled();

    void onFinished();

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
