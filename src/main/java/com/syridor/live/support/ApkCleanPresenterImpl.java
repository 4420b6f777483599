/*
 * Drives the APK delete screen. startScan copies the flagged entries from the shared CacheService
 * into a queue and totals their sizes. Each onRecommendDismissed then takes the head of that
 * queue, deletes its file on a worker, drops the entry from the store, updates the counters and
 * refreshes the view. onCancelled marks an empty queue, onFinished marks rows still left, and
 * onHeaderCollapsed and onResultShown pass the cleaned total and the result step to the view.
 */
package com.syridor.live.support;

import com.os.libclean.mode.CacheBucket;
import com.os.libclean.mode.CacheEntry;
import com.os.libclean.mode.CacheService;
import com.os.libclean.mode.CacheStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes the APKs ticked in the APK manager, one row at a time as the screen slides each out,
 * and keeps the cleaned size for the result page.
 */
public class ApkCleanPresenterImpl {
    private final ApkCleanView view;
    private final CacheService model;
    /**
     * The queue holds the entries still on screen, head first; the row that slides out is always
     * pending.get(0).
     */
    private final List<CacheEntry> pending = new ArrayList<>();
    /**
     * remainingBytes is the size still queued.
     */
    private long remainingBytes;
    /**
     * Accumulates across startScan calls until onCreate resets it.
     */
    private long cleanedBytes;

    public ApkCleanPresenterImpl(ApkCleanView view) {
        this.view = view;
        this.model = CacheStore.getInstance();
    }

    public void onCreate() {
        pending.clear();
        remainingBytes = 0;
        cleanedBytes = 0;
    }

    /** Gathers the ticked APKs and shows them; with none, goes straight to the result. */
    public void startScan() {
        pending.clear();
        remainingBytes = 0;
        List<CacheBucket> groups = model.getGroups();
        if (groups != null) {
            for (CacheBucket group : groups) {
                List<CacheEntry> items = group == null ? null : group.getItems();
                if (items == null) {
                    continue;
                }
                for (CacheEntry entry : items) {
                    // Only entries with isDuplicate set and with file info are queued, counted at
                    // fileInfo.size.
                    if (entry != null && entry.isDuplicate && entry.fileInfo != null) {
                        pending.add(entry);
                        remainingBytes += entry.fileInfo.size;
                    }
                }
            }
        }
        // With nothing to delete, the screen ends at once through onCancelled.
        if (pending.isEmpty()) {
            view.onCancelled();
        } else {
            view.onBatchScanned(new ArrayList<Object>(pending), remainingBytes);
        }
    }

    /** The first row has slid out: its APK is deleted and dropped from the store. */
    public void onRecommendDismissed() {
        // A dismiss with an empty queue ends the screen instead of failing on remove(0).
        if (pending.isEmpty()) {
            view.onCancelled();
            return;
        }
        CacheEntry entry = pending.remove(0);
        // The path comes from fileInfo.summary.
        final String path = entry.fileInfo.summary;
        long size = entry.fileInfo.size;
        // The file is deleted off the calling thread. The store and the counters below are updated
        // right away, without waiting for the deletion.
        TaskRunner.execute(() -> FileUtils.deleteFileAtPath(path));
        removeFromStore(entry);
        cleanedBytes += size;
        // The value is clamped at 0, so 100 remaining minus a size of 120 leaves 0 rather than
        // -20.
        remainingBytes = Math.max(0, remainingBytes - size);
        // The store keeps its own total of cleaned bytes for the result page.
        model.addCleanedBytes(size);
        // The view gets a copy, so later removals from the queue do not change the list it holds.
        view.onItemsScanned(new ArrayList<Object>(pending));
        view.onItemAdded(remainingBytes);
        // Removing the last row ends the screen with onCancelled; otherwise onFinished follows.
        if (pending.isEmpty()) {
            view.onCancelled();
        } else {
            view.onFinished();
        }
    }

    public void onHeaderCollapsed() {
        // Passes the total deleted since onCreate.
        view.onItemDeleted(cleanedBytes);
    }

    public void onResultShown() {
        view.onStarted();
    }

    private void removeFromStore(CacheEntry entry) {
        List<CacheBucket> groups = model.getGroups();
        if (groups == null) {
            return;
        }
        // Removes the entry from the first group that holds it, and drops that group once it is
        // empty. An entry that is in no group leaves the store unchanged.
        for (Iterator<CacheBucket> it = groups.iterator(); it.hasNext(); ) {
            CacheBucket group = it.next();
            if (group != null && group.getItems() != null && group.getItems().contains(entry)) {
                group.removeItem(entry);
                if (group.getItems().isEmpty()) {
                    // Removing through the iterator keeps the loop's own iteration valid.
                    it.remove();
                }
                return;
            }
        }
    }
}
