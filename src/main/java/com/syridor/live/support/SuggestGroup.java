package com.syridor.live.support;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggested categories of the clean list, cleaned together by the row's button: their items
 * and how much of them is ticked.
 */
public class SuggestGroup {
    private final List<CacheItem> items = new ArrayList<>();
    private long selectedSize;
    private boolean anySelected;

    public SuggestGroup(List<CacheItem> items) {
        update(items);
    }

    /** Takes a fresh list of the suggested categories. */
    public void update(List<CacheItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        update();
    }

    /** Counts again what is ticked (after a tick changed). */
    public void update() {
        long size = 0;
        boolean any = false;
        for (CacheItem item : items) {
            if (item != null && item.isSelected() && item.getStatus() != CacheItem.STATUS_CLEANED) {
                size += item.getSize();
                any = true;
            }
        }
        selectedSize = size;
        anySelected = any;
    }

    public List<CacheItem> getItems() {
        return items;
    }

    /** True while some suggested category is not cleaned yet. */
    public boolean hasItems() {
        for (CacheItem item : items) {
            if (item != null && item.getStatus() != CacheItem.STATUS_CLEANED) {
                return true;
            }
        }
        return false;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public boolean isAnySelected() {
        return anySelected;
    }
}
