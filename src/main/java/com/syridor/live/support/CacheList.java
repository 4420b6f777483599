/*
 * Holds the clean screen's categories in a copy-on-write list, numbers each one with its position,
 * and sums their sizes. add numbers an item as it is appended, and load renumbers the whole list
 * and then tells the listener with update(false). The other getters are pairs that give the same
 * read. Code can iterate the list from getItems while another thread adds, since iteration works
 * on a snapshot.
 */
package com.syridor.live.support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The categories a clean screen lists, in order, with their total size.
 */
public class CacheList {
    /**
     * Copy-on-write, so totalSize and callers of getItems walk a snapshot while a scan thread adds
     * items.
     */
    private final List<CacheItem> items = new CopyOnWriteArrayList<>();
    private ScanListener listener;

    public void add(CacheItem item) {
        if (item != null) {
            // The new item's position is the index it is about to take, e.g. 0 for the first item
            // added.
            item.setPosition(items.size());
            items.add(item);
        }
    }

    public void clear() {
        items.clear();
    }

    public CacheItem get(int position) {
        // An index out of range, including any index after clear, gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public CacheItem getItemAt(int position) {
        return get(position);
    }

    public List<CacheItem> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public int getCount() {
        return items.size();
    }

    public long totalSize() {
        long total = 0;
        for (CacheItem item : items) {
            total += item.getSize();
        }
        return total;
    }

    public long getTotalSize() {
        return totalSize();
    }

    /** The listener told when load() has put the list in order; null drops it. */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /** Numbers the categories in list order and tells the listener the list is ready. */
    public void load() {
        // Renumbers so that each position matches its index again.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPosition(i);
        }
        if (listener != null) {
            listener.update(false);
        }
    }
}
