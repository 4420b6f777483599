package com.ralrobex.ui.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Mirrors the two callbacks of RecyclerView.OnScrollListener as an interface, so a class that
 * already extends another type can still implement it.
 */
public interface RecyclerScrollListener {
    /**
     * Callback method to be invoked when the RecyclerView has been scrolled.
     *
     * @param recyclerView The RecyclerView which scrolled.
     * @param dx           The amount of horizontal scroll.
     * @param dy           The amount of vertical scroll.
     */
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /**
     * Callback method to be invoked when the RecyclerView's scroll state changes.
     *
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
     *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
     */
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
