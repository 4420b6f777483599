/*
 * Holds a category's groups of files in one copy-on-write list that all the list getters share,
 * and stores sizes through CacheItem.setSize. Groups can be added on one thread while another
 * thread iterates, because each iteration works on a snapshot. count and done are volatile, so a
 * write made on one thread is seen by reads on another.
 */
package com.syridor.live.support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A category whose files are shown in groups (chat pictures, videos, voice, received files):
 * the groups and the number of files in them.
 */
public class AgeBucketStore extends CacheItem {
    /**
     * getFiles, getFileItems and getClassifiedList all return this live list, so a change made
     * through any of them changes the store.
     */
    private final List<CleanFileItem> groups = new CopyOnWriteArrayList<>();
    public volatile int count;
    public volatile boolean done;

    public AgeBucketStore(String name, long size, int iconResId, String info, String detail) {
        super(name, size, iconResId, info, detail);
    }

    /** The groups of files. */
    public List<CleanFileItem> getFiles() {
        return groups;
    }

    public List<CleanFileItem> getFileItems() {
        return groups;
    }

    public List<CleanFileItem> getClassifiedList() {
        return groups;
    }

    /** The groups as the detail list shows them. */
    public List<CleanFileItem> getDisplayList() {
        // This is a copy: changes to it do not reach the stored groups, and groups added later do
        // not appear in it.
        return new java.util.ArrayList<>(groups);
    }

    public boolean isEmpty() {
        // With no groups at all the loop never runs, and the store counts as empty.
        for (CleanFileItem g : groups) {
            if (!g.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The size the list shows once deleted files were dropped. */
    public void setDisplaySize(long size) {
        setSize(size);
    }

    public CleanFileItem findByName(String name) {
        for (CleanFileItem g : groups) {
            // A null name matches a group with a null name. When names repeat, the first matching
            // group wins.
            if (name == null ? g.getName() == null : name.equals(g.getName())) {
                return g;
            }
        }
        return null;
    }

    public CleanFileItem getFileItem(String name) {
        return findByName(name);
    }

    public void addItem(CleanFileItem item) {
        // Null items are skipped here.
        if (item != null) {
            groups.add(item);
        }
    }

    /**
     * Writes the same single size as setDisplaySize.
     */
    public void setTotalSize(long size) {
        setSize(size);
    }
}
