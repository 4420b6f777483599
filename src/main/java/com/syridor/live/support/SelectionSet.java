/*
 * Entries are keyed by filePath in a LinkedHashMap, so one path holds one entry, and ticking a
 * path again replaces its entry but keeps its first position. Every getter returns a fresh copy,
 * so callers cannot change the internal map. refresh reconciles the set with a newly loaded list.
 */
package com.syridor.live.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The files ticked in a detail list, by path, in the order they were ticked.
 */
public class SelectionSet {
    private final LinkedHashMap<String, CacheMetadata> items = new LinkedHashMap<>();

    public void add(CacheMetadata item) {
        // Items without a path are ignored, since the path is the key.
        if (item != null && item.filePath != null) {
            items.put(item.filePath, item);
        }
    }

    public void remove(CacheMetadata item) {
        if (item != null && item.filePath != null) {
            items.remove(item.filePath);
        }
    }

    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public List<CacheMetadata> getSelectedItems() {
        return new ArrayList<>(items.values());
    }

    public Collection<String> getPaths() {
        return new ArrayList<>(items.keySet());
    }

    public Map<String, CacheMetadata> getItemMap() {
        return new LinkedHashMap<>(items);
    }

    public long getTotalSize() {
        long total = 0;
        for (CacheMetadata m : items.values()) {
            // Sums the sizes as a long, and an empty set gives 0.
            total += m.size;
        }
        return total;
    }

    /**
     * Keeps only the ticked paths the list still holds, each as the list's own entry; with no
     * list, nothing is kept.
     */
    public void refresh(Map<String, CacheMetadata> current) {
        // Removal goes through the iterator, so the map can shrink during the loop without a
        // ConcurrentModificationException. setValue swaps in the fresh entry in place and keeps
        // the order.
        for (Iterator<Map.Entry<String, CacheMetadata>> it = items.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, CacheMetadata> e = it.next();
            CacheMetadata now = current == null ? null : current.get(e.getKey());
            if (now == null) {
                it.remove();
            } else {
                e.setValue(now);
            }
        }
    }
}
