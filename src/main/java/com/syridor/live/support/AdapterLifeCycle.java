/*
 * The adapter hands view creation to the host through onCreateViewHolder, with a flag for showing
 * a count. It passes tip text and each added path back through the other two calls.
 */
package com.syridor.live.support;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The host's part in the bottom tray's adapter: it makes the slot views, shows tips the adapter
 * raises, and hears when a path leaves the tray (so the pages can unmark it).
 */
public interface AdapterLifeCycle {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position, boolean showCount);

    void onTipsChanged(String tips);

    void onItemAdded(String path);
}
