/*
 * Groups cache entries of one kind under string keys and keeps running totals of their sizes.
 * putItem and removeItem adjust totalSize and duplicateSize as entries come and go, so both totals
 * stay equal to sums over the stored entries' file sizes. The map is created lazily on the first
 * put.
 */
package com.os.libclean.mode;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CacheBucket {

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;

    /**
     * Holds MODE_0 or MODE_1; CacheStore compares it with an entry's group to pick the bucket.
     */
    public int groupType;//0 = mode_0, 1 = mode_1
    private ArrayMap<String, CacheEntry> entries;
    /**
     * Sum of file sizes of the stored entries flagged isDuplicate; totalSize counts all stored
     * entries.
     */
    public long duplicateSize;
    public long totalSize;
    public boolean isDefault;
    public boolean isDynamic;

    public List<CacheEntry> getItems() {
        // Returns a new list copied from the map values, or an empty list before the first put, so
        // callers can modify it without touching the bucket.
        return entries == null ? new ArrayList<CacheEntry>() : new ArrayList<>(entries.values());
    }

    public void putItem(@NonNull String key, @NonNull CacheEntry item) {

        // Entries without fileInfo carry no size and are dropped silently.
        if (item == null || item.fileInfo == null) return;

        if (item.isDuplicate) {
            duplicateSize += item.fileInfo.size;
        }
        // Sizes are added before the put, and any entry it replaces is subtracted below. Example:
        // a 100-byte entry under key k, then a 40-byte entry under k, leaves totalSize at 100 + 40
        // - 100 = 40.
        totalSize += item.fileInfo.size;
        if (entries == null) {
            entries = new ArrayMap<>();
        }
        try {
            CacheEntry old = entries.put(key, item);
            if (old != null && old.fileInfo != null) {
                if (old.isDuplicate) {
                    duplicateSize -= old.fileInfo.size;
                }
                totalSize -= old.fileInfo.size;
            }
        } catch (Exception ignore) {

        }

    }

    public ArrayMap<String, CacheEntry> getEntries() {
        return entries;
    }

    public void removeItem(@NonNull CacheEntry item) {

        if (item == null) return;

        // contains uses equals on a snapshot list, so an entry that is not in this bucket leaves
        // the totals untouched.
        if (!getItems().contains(item)) return;

        if (item.fileInfo != null) {
            if (item.isDuplicate) {
                duplicateSize -= item.fileInfo.size;
            }
            totalSize -= item.fileInfo.size;
        }
        // Removal matches by identity and stops at the first hit, so only one map entry is removed
        // even if the same object sits under two keys.
        Iterator<Map.Entry<String, CacheEntry>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == item) {
                iterator.remove();
                break;
            }
        }
    }
}
