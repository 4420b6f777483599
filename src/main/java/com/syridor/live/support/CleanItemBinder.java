/*
 * Binds one CacheItem into a holder of the detail screen's adapter and forwards taps to a
 * RecyclerClickListener. The position is given at construction and is the one the listener
 * receives.
 */
package com.syridor.live.support;

import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanAdapter;

/**
 * A category the user handles in the detail screen: icon, name, size; a tap goes to the screen's
 * row listener.
 */
public class CleanItemBinder extends ItemBinder<TencentCleanAdapter.CleanItemHolder, CacheItem> {
    private final RecyclerClickListener listener;
    /**
     * Fixed when the binder is made; a binder reused at another position would report this old
     * one.
     */
    private final int position;

    public CleanItemBinder(RecyclerClickListener listener, int position,
                           TencentCleanAdapter.CleanItemHolder holder, CacheItem item) {
        super(holder, item);
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void bind(TencentCleanAdapter.CleanItemHolder vh, CacheItem data) {
        // A missing holder or item leaves the row as it was.
        if (vh == null || data == null) {
            return;
        }
        vh.icon.setImageResource(data.getIconResId());
        vh.nameText.setText(data.getName());
        vh.sizeText.setText(FileSizeFormatter.formatSize(data.getSize()));
        vh.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
    }
}
