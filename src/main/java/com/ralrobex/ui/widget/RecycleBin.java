/*
 * Holds detached views in one SparseArray per view type, keyed by item id. setViewTypeCount must
 * be called first to create the arrays. addScrapView stores a view, and getScrapView takes one
 * back out, preferring the one stored for the same item.
 */
package com.ralrobex.ui.widget;

import android.util.SparseArray;
import android.view.View;

/**
 * Scrap views of a {@link RecyclingPagerAdapter}, kept per view type and keyed by item id, so a
 * page removed from the pager can be reused for the same item or another item of its type.
 */
class RecycleBin {

    /**
     * The array index is the view type; each SparseArray maps an item id to its scrap view.
     */
    private SparseArray<View>[] scrapViews;
    private int viewTypeCount;

    @SuppressWarnings("unchecked")
    void setViewTypeCount(int viewTypeCount) {
        // Builds new arrays, so calling it again drops every stored view.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        SparseArray<View>[] lists = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            lists[i] = new SparseArray<>();
        }
        this.viewTypeCount = viewTypeCount;
        this.scrapViews = lists;
    }

    void addScrapView(View view, int itemId, int viewType) {
        // Null views and out-of-range types are ignored, which includes every call made before
        // setViewTypeCount; a second view for the same item id replaces the first.
        if (view == null || viewType < 0 || viewType >= viewTypeCount) {
            return;
        }
        scrapViews[viewType].put(itemId, view);
    }

    /**
     * The scrap view of this item if there is one, otherwise any scrap view of the type; it leaves
     * the bin.
     */
    View getScrapView(int itemId, int viewType) {
        if (viewType < 0 || viewType >= viewTypeCount) {
            return null;
        }
        SparseArray<View> scraps = scrapViews[viewType];
        int index = scraps.indexOfKey(itemId);
        if (index < 0) {
            // With no view stored for this item, the last entry in key order is taken: with ids 3
            // and 7 stored, asking for 5 returns the view of 7.
            index = scraps.size() - 1;
        }
        if (index < 0) {
            return null;
        }
        View view = scraps.valueAt(index);
        // Removed from the bin so that one view is never handed out twice.
        scraps.removeAt(index);
        return view;
    }

    /**
     * Drops the scrap views when the data changes, so no stale page is shown again.
     */
    void scrapActiveViews() {
        // The arrays are only emptied, so the view type count stays the same.
        for (SparseArray<View> scraps : scrapViews) {
            scraps.clear();
        }
    }
}
