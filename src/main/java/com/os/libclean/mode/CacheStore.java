/*
 * Keeps the single process-wide set of cache buckets built during a scan, plus the scan time, a
 * cleaned-bytes counter and a lazily built whitelist. addItem routes GROUP_0 entries to the MODE_0
 * bucket at index 0 and all other entries to the MODE_1 bucket at index 1, creating either bucket
 * when it is missing. markDuplicate should run before addItem, because it can rewrite the entry's
 * group and type, which addItem uses to choose the bucket and the key. refreshGroups discards all
 * state once the last scan time is more than a minute old. Totals are summed from the buckets on
 * each request.
 */
package com.os.libclean.mode;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.syridor.live.support.FileDeleter;

import java.util.ArrayList;
import java.util.List;

public class CacheStore implements CacheService {

    private List<CacheBucket> groups;
    private List<String> whitelist;
    private long scanTime = 0;
    private long cleanedBytes = 0;
    private static CacheStore instance;

    private CacheStore() {
        groups = createGroups();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; the constructor
     * seeds it with an empty MODE_0 bucket and an empty MODE_1 bucket.
     */
    public static CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    /**
     * Returns a fresh list with an empty MODE_0 bucket at index 0 and an empty MODE_1 bucket at
     * index 1, the layout addItem expects.
     */
    private List<CacheBucket> createGroups() {
        List<CacheBucket> groups = new ArrayList<>();
        CacheBucket trash = new CacheBucket();
        trash.groupType = CacheBucket.MODE_0;
        CacheBucket appGroup = new CacheBucket();
        appGroup.groupType = CacheBucket.MODE_1;

        groups.add(trash);
        groups.add(appGroup);
        return groups;
    }

    /**
     * 重复文件检测
     */
    @Override
    public void markDuplicate(CacheEntry info) {
        if (groups.isEmpty() || info == null ||
                info.fileInfo == null)
            return;

        // Key rule shared with addItem is name plus flags, so name "a.log" with flags 3 gives
        // "a.log3". An empty name falls back to the decimal hash code of summary.
        String key = TextUtils.isEmpty(info.fileInfo.name) ?
                String.valueOf(info.fileInfo.summary.hashCode()) :
                info.fileInfo.name + info.fileInfo.flags;

        for (CacheBucket group : groups) {
            // The entry's group number is compared with the bucket's groupType; GROUP_0 and
            // GROUP_1 have the same values as MODE_0 and MODE_1.
            if (group != null && group.groupType == info.group) {
                ArrayMap<String, CacheEntry> entries = group.getEntries();
                if (entries != null && entries.containsKey(key)) {
                    // A key hit marks the entry as a duplicate and moves it to GROUP_0 with
                    // TYPE_4. addItem then places it in the MODE_0 bucket under a key extended by
                    // the summary hash.
                    info.isDuplicate = true;
                    info.group = CacheEntry.GROUP_0;
                    info.state = CacheEntry.STATE_DUPLICATE;
                    // Only types above TYPE_4 get their description replaced with the duplicate
                    // label; lower types keep their own.
                    if (info.fileInfo.type > FileInfo.TYPE_4) {
                        info.fileInfo.description = "重复";
                    }
                    info.fileInfo.type = FileInfo.TYPE_4;
                }
            }
        }
    }

    @Override
    public void addCleanedBytes(long cleanedBytes) {
        // Accumulates across calls until resetCleanedBytes runs, or until an expired refreshGroups
        // sets it back to 0.
        this.cleanedBytes += cleanedBytes;
    }

    @Override
    public long getScanTime() {
        return scanTime;
    }

    @Override
    public long getCleanedBytes() {
        return cleanedBytes;
    }

    @Override
    public long getTotalSize() {
        // Summed afresh from every bucket on each call, so entries added or removed through
        // CacheBucket are reflected.
        long totalSize = 0;
        if (groups != null) {
            for (CacheBucket group : groups) {
                totalSize += group.totalSize;
            }
        }
        return totalSize;
    }

    @Override
    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    @Override
    public List<CacheBucket> refreshGroups() {
        // While scanTime is still 0, any call counts as expired. After setScanTime(t), a call
        // within 60000 ms of t keeps the existing buckets.
        boolean timeout = (System.currentTimeMillis() - getScanTime()) > EXPIRE_MS;
        List<CacheBucket> emptyGroups = createGroups();
        if (timeout) {
            groups = emptyGroups;
            // Clearing the whitelist makes the next getWhitelist call rebuild it.
            whitelist = null;
            resetCleanedBytes();
        }
        // The returned list is a new empty pair in both cases. On expiry that same list becomes
        // the store's groups; otherwise the store keeps its current buckets.
        return emptyGroups;
    }

    @Override
    public void resetCleanedBytes() {
        cleanedBytes = 0;
    }

    @Override
    public void addItem(@NonNull CacheEntry info) {
        // Entries without fileInfo are ignored, matching CacheBucket.putItem.
        if (info == null || info.fileInfo == null) return;

        String key = TextUtils.isEmpty(info.fileInfo.name) ?
                String.valueOf(info.fileInfo.summary.hashCode()) :
                info.fileInfo.name + info.fileInfo.flags;

        // When no buckets are left, one dynamic bucket of the entry's kind is created first, so
        // the lookups below find it at index 0.
        if (groups.isEmpty()) {
            CacheBucket group = new CacheBucket();
            if (info.group == CacheEntry.GROUP_0) {
                group.groupType = CacheBucket.MODE_0;
            } else {
                group.groupType = CacheBucket.MODE_1;
            }
            group.isDynamic = true;
            groups.add(group);
        }

        if (info.group == CacheEntry.GROUP_0) {
            // Index 0 is expected to hold the MODE_0 bucket. If it holds MODE_1 instead, a new
            // default MODE_0 bucket is inserted in front, which moves the app bucket to index 1.
            CacheBucket group = groups.get(0);
            if (group.groupType == CacheBucket.MODE_1) {
                group = new CacheBucket();
                group.groupType = CacheBucket.MODE_0;
                group.isDefault = true;
                group.isDynamic = true;
                groups.add(0, group);
            }
            // A TYPE_4 entry gets the summary hash appended, so it does not replace the original
            // stored under the plain key; for example, key "a.log3" with summary hash 42 becomes
            // "a.log342".
            group.putItem(info.fileInfo.type == FileInfo.TYPE_4 ? key + info.fileInfo.summary.hashCode() : key, info);
        } else {
            CacheBucket appGroup;
            // With one bucket, it is reused only if it is MODE_1; a lone MODE_0 bucket gets a
            // dynamic MODE_1 bucket appended after it.
            if (groups.size() == 1) {
                appGroup = groups.get(0);
                if (appGroup.groupType == CacheBucket.MODE_0) {// appGroup不存在
                    appGroup = new CacheBucket();
                    appGroup.groupType = CacheBucket.MODE_1;
                    appGroup.isDynamic = true;
                    groups.add(appGroup);
                }
            } else { //分组已存在默认填入第二个
                // With two or more buckets, index 1 is taken as the app bucket without checking
                // its type.
                appGroup = groups.get(1);
            }

            appGroup.putItem(info.fileInfo.type == FileInfo.TYPE_4 ? key + info.fileInfo.summary.hashCode() : key, info);
        }
    }

    @Override
    public List<CacheBucket> getGroups() {
        return groups;
    }

    @Override
    public long getDuplicateSize() {

        // Summed afresh from every bucket on each call, in the same way as getTotalSize.
        long duplicateSize = 0;
        if (groups != null) {
            for (CacheBucket group : groups) {
                duplicateSize += group.duplicateSize;
            }
        }
        return duplicateSize;
    }


    /**
     * 获取白名单且执行一次
     */
    @Override
    public List<String> getWhitelist() {
        // Built once from the two FileDeleter entries, skipping any empty value.
        if (whitelist == null) {
            String primary = FileDeleter.getPrimaryWhitelistEntry();
            String secondary = FileDeleter.getSecondaryWhitelistEntry();

            boolean primaryEmpty = TextUtils.isEmpty(primary);
            boolean secondaryEmpty = TextUtils.isEmpty(secondary);

            if (primaryEmpty && secondaryEmpty) {
                // When both entries are empty, null is returned and nothing is cached, so the next
                // call asks FileDeleter again.
                return null;
            }

            whitelist = new ArrayList<String>();
            if (!primaryEmpty) {
                whitelist.add(primary);
            }
            if (!secondaryEmpty) {
                whitelist.add(secondary);
            }
        }

        return whitelist;
    }

}
