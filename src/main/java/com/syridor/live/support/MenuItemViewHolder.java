/*
 * Binds one tray slot from a MediaItem that may be null. A slot counts as filled only when it has
 * an item with a non-empty path, and that decides which of the number, delete, edit and cover
 * views show.
 */
package com.syridor.live.support;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syridor.ve.R;

/**
 * One slot of the picker's bottom tray (layout select_menu_item_layout): the chosen media's
 * thumbnail, the slot number (when showCount), a delete button on a filled slot, and a frame on
 * the slot the next pick goes to. Template type 1 marks a video slot with an edit label.
 */
public class MenuItemViewHolder extends RecyclerView.ViewHolder {
    private final int templateType;
    private final boolean showCount;
    final ImageView coverView;
    final TextView indexView;
    final View deleteView;
    final View currentFrame;
    final TextView editView;

    public MenuItemViewHolder(int templateType, View itemView, boolean showCount) {
        super(itemView);
        this.templateType = templateType;
        this.showCount = showCount;
        coverView = itemView.findViewById(R.id.menu_item_cover);
        indexView = itemView.findViewById(R.id.menu_item_index);
        deleteView = itemView.findViewById(R.id.menu_item_delete);
        currentFrame = itemView.findViewById(R.id.menu_item_current);
        editView = itemView.findViewById(R.id.menu_item_edit);
    }

    void bind(MediaItem item, int position, boolean current, boolean editable) {
        // Both a null item and an empty path count as an empty slot.
        boolean filled = item != null && !TextUtils.isEmpty(item.getPath());
        // Slots number from one: position 0 shows "1".
        indexView.setText(String.valueOf(position + 1));
        // The number shows only on empty slots; a filled slot shows its thumbnail instead.
        indexView.setVisibility(showCount && !filled ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(filled && editable ? View.VISIBLE : View.GONE);
        // INVISIBLE, not GONE, so the frame keeps its space and the slot does not resize when the
        // current slot moves.
        currentFrame.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        // `item` is non-null here because `filled` is tested first; the label appears only for a
        // non-image item when templateType is 1.
        editView.setVisibility(filled && templateType == 1 && !item.isImage() ? View.VISIBLE : View.GONE);
        if (filled) {
            Glide.with(coverView).load(item.getPath()).into(coverView);
        } else {
            // Clearing cancels any load still running for a recycled holder, so an empty slot
            // cannot show the previous item's picture.
            Glide.with(coverView).clear(coverView);
            coverView.setImageDrawable(null);
        }
    }
}
