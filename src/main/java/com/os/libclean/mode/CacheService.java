/*
 * Contract for a store that collects cache entries into buckets, tracks scan time and cleaned and
 * duplicate bytes, and supplies a path whitelist.
 */
package com.os.libclean.mode;

import androidx.annotation.NonNull;

import java.util.List;

public interface CacheService {

    /**
     * Six seconds, in milliseconds.
     */
    long SHORT_TIMEOUT_MS = 6 * 1000; // ms
    /**
     * One minute; CacheStore treats a scan older than this as expired in refreshGroups.
     */
    long EXPIRE_MS = 60 * 1000;

    void markDuplicate(CacheEntry item);

    void addCleanedBytes(long bytes);

    long getScanTime();

    long getCleanedBytes();

    long getTotalSize();

    void setScanTime(long scanTime);

    List<CacheBucket> refreshGroups();

    void resetCleanedBytes();

    void addItem(@NonNull CacheEntry item);

    long getDuplicateSize();

    List<CacheBucket> getGroups();

    List<String> getWhitelist();
}
