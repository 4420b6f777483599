/*
 * Holds one group of CacheMetadata entries for a detail list. Adding files, totalling sizes and
 * pruning deleted files are synchronized on the group, so a scan thread can add while the UI reads
 * totals. getFiles and getItems return the same live list, so callers that iterate it are outside
 * that lock.
 */
package com.syridor.live.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One group of files in a detail list (a date, or "" for all): its files, whether it is ticked and
 * whether it is open.
 */
public class CleanFileItem {
    /** Hears how much a group shrank when its deleted files were dropped. */
    public interface OnSizeRemovedListener {
        void onSizeRemoved(long size);
    }

    private String name;
    private boolean checked;
    /**
     * Groups start open.
     */
    private boolean expanded = true;
    private final List<CacheMetadata> files = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Null files are ignored, so the count and the total only cover real entries.
     */
    public synchronized void addFile(CacheMetadata file) {
        if (file != null) {
            files.add(file);
        }
    }

    /**
     * Returns the backing list itself, so changes made through it change the group.
     */
    public List<CacheMetadata> getFiles() {
        return files;
    }

    public List<CacheMetadata> getItems() {
        return files;
    }

    public String getTitle() {
        return name;
    }

    public boolean isEmpty() {
        return files.isEmpty();
    }

    public int getCount() {
        return files.size();
    }

    /**
     * Sums the size field of each file; an empty group gives 0.
     */
    public synchronized long getTotalSize() {
        long total = 0;
        for (CacheMetadata f : files) {
            total += f.size;
        }
        return total;
    }

    /**
     * Drops the files that no longer exist on storage and tells the listener the size they held.
     */
    public synchronized void removeDeleted(OnSizeRemovedListener listener) {
        long removed = 0;
        for (Iterator<CacheMetadata> it = files.iterator(); it.hasNext(); ) {
            CacheMetadata f = it.next();
            // Entries with no path count as deleted, so their size is also dropped from the total.
            if (f.filePath == null || !new java.io.File(f.filePath).exists()) {
                removed += f.size;
                it.remove();
            }
        }
        // Listener is told only when something was removed, e.g. two missing files of 300 and 200
        // bytes report 500.
        if (listener != null && removed > 0) {
            listener.onSizeRemoved(removed);
        }
    }
}
