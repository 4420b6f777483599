/*
 * Shows one row per non-null category of a CacheList below the list header. Rows are copied into a
 * local list, so the screen must call rebuildItems and then notify the list when the categories
 * change. updateSelection only redraws. Binding reads the count, the size and the presenter's scan
 * state, and hangs the two listeners set on the adapter onto each row.
 */
package com.syridor.live.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture clean screen's categories (picture junk, similar photos, screenshots, WeChat
 * pictures) under its header: icon, name, count and size. The picture-junk row has a clean
 * button; the other rows open their detail screens through the item click listener.
 */
public class CleanAdapter extends RecyclerViewPlus.HeaderAdapter {

    private final CleanTaskController presenter;
    private final CacheList content;
    private final Context context;
    /**
     * A filtered copy of content's categories; positions used by getItem and binding index into
     * this list, not into content.
     */
    private final List<CacheItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private View.OnClickListener cleanClickListener;

    public CleanAdapter(CleanTaskController presenter, CacheList content, Context context) {
        this.presenter = presenter;
        this.content = content;
        this.context = context;
        // Fills the rows at once so the first layout has data without a separate call.
        rebuildItems();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCleanClickListener(View.OnClickListener listener) {
        this.cleanClickListener = listener;
    }

    /** Reads the categories again; the caller notifies the list. */
    public void rebuildItems() {
        items.clear();
        // A null CacheList or a null category list leaves the adapter empty; null entries are
        // skipped, so positions close up over them.
        if (content != null && content.getItems() != null) {
            for (CacheItem item : content.getItems()) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
    }

    /** Redraws the rows for the sizes and counts found so far. */
    public void updateSelection() {
        notifyDataSetChanged();
    }

    /** The category at an item position (the header not counted), or null. */
    public Object getItem(int position) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount2() {
        return items.size();
    }

    @Override
    protected BaseViewHolder2 onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pic_clean, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder2 holder, final int position) {
        // Guards against foreign holders and a list that shrank after a rebuild that was not
        // followed by a notify.
        if (!(holder instanceof CategoryHolder) || position >= items.size()) {
            return;
        }
        CategoryHolder h = (CategoryHolder) holder;
        CacheItem item = items.get(position);
        h.icon.setImageResource(item.getIconResId());
        h.name.setText(item.getName());
        // Only JunkFileType categories carry a count; any other category shows 0.
        int count = item instanceof JunkFileType ? ((JunkFileType) item).getCount() : 0;
        h.count.setText(context.getString(R.string.pic_clean_item_count, count));
        h.size.setText(FileSizeFormatter.formatSize(item.getSize()));
        // With no presenter the clean button stays enabled, as if the scan were done.
        boolean scanned = presenter == null || presenter.isScanned();
        // The junk row is recognised by comparing its name with the localized string, so it relies
        // on the category being named from the same resource.
        boolean junkRow = context.getString(R.string.pic_garbage).equals(item.getName());
        // The clean button appears only on the junk row and only when it holds more than 0 bytes;
        // the other rows show the go arrow instead.
        h.cleanButton.setVisibility(junkRow && item.getSize() > 0 ? View.VISIBLE : View.GONE);
        h.cleanButton.setEnabled(scanned);
        h.cleanButton.setOnClickListener(cleanClickListener);
        h.goIcon.setVisibility(junkRow ? View.GONE : View.VISIBLE);
        // The position is fixed when the row is bound; the listener looks up itemClickListener at
        // click time, so a listener set after binding is still used.
        h.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    static class CategoryHolder extends BaseViewHolder2 {
        final ImageView icon;
        final TextView name;
        final TextView count;
        final TextView size;
        final TextView cleanButton;
        final ImageView goIcon;

        CategoryHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_pic_clean_icon);
            name = itemView.findViewById(R.id.tv_pic_clean_name);
            count = itemView.findViewById(R.id.tv_pic_clean_count);
            size = itemView.findViewById(R.id.tv_pic_clean_size);
            cleanButton = itemView.findViewById(R.id.btn_pic_clean);
            goIcon = itemView.findViewById(R.id.iv_pic_clean_go);
        }
    }
}
