/*
 * A disk usage policy capped by a fixed byte limit. The total-size check passes while the total
 * stays at or under maxSize. canCache admits an entry only if its length is positive and below a
 * third of the limit, and only while the used size plus totalCacheSize is still below the limit.
 */
package com.syridor.live.support;

import com.syridor.videocache.CacheLogger;

import java.io.File;

public class TotalSizeLruDiskUsage extends DiskUsageStrategy {
    private static final CacheLogger logger = CacheLogger.create("TotalSizeLruDiskUsage");
    private final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        // Zero or negative limits are rejected, since a cap of zero would turn down every entry.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
        logger.infoMessage("maxsize : "+maxSize);
    }

    private boolean hasRoomForEntry() {
        return getUsedSize() + totalCacheSize < maxSize;
    }

    @Override
    protected boolean checkTotalSize(File file, long totalSize, int totalCount) {
        return totalSize <= maxSize;
    }

    @Override
    public boolean canCache(long length) {
        // With maxSize 300 MB, a 100 MB length fails because it is not below 100 MB; 99 MB passes
        // if there is room.
        logger.info("canCache -> for length: %d  @ max:%d totalCache:%d" ,length,maxSize,totalCacheSize);
        //每次同时载入的视频 要小于最大缓存的 1/3
        return length>0&&length<maxSize/3&&hasRoomForEntry();
    }
}
