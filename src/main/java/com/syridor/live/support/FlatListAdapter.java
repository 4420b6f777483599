/*
 * Feeds an ExpandableListView with groups of CleanFileItem and their CacheMetadata children, each
 * row with a tick. Tick clicks are handed to the CleanManager presenter, and the adapter then
 * calls notifyDataSetChanged so every row redraws from the changed data. updateItems replaces the
 * adapter's own copy of the groups.
 */
package com.syridor.live.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.tencent.view.TencentDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail list for received files: one row per file (name, size, tick) under its group's
 * header (date, size, tick for the whole group).
 */
public class FlatListAdapter extends BaseExpandableListAdapter implements TencentDetailActivity.ListUpdatable {
    private final LayoutInflater inflater;
    private final CleanManager presenter;
    /**
     * A private copy, so later changes to the caller's list show only after updateItems.
     */
    private final List<CleanFileItem> groups = new ArrayList<>();

    public FlatListAdapter(Context context, List<CleanFileItem> groups, CleanManager presenter) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        if (groups != null) {
            this.groups.addAll(groups);
        }
    }

    @Override
    public void updateItems(List<CleanFileItem> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CleanFileItem g = getGroup(groupPosition);
        return g == null ? 0 : g.getItems().size();
    }

    @Override
    public CleanFileItem getGroup(int groupPosition) {
        // Out-of-range positions give null, which getChildrenCount reports as 0 children and the
        // views render as blank.
        return groupPosition >= 0 && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public CacheMetadata getChild(int groupPosition, int childPosition) {
        CleanFileItem g = getGroup(groupPosition);
        if (g == null || childPosition < 0 || childPosition >= g.getItems().size()) {
            return null;
        }
        return g.getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returning false tells the list not to rely on
        // them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled rows are rebound completely, including a new click listener, so a reused row
        // never acts on the group it showed before.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.wechat_group_view, parent, false);
        final CleanFileItem group = getGroup(groupPosition);
        TextView title = view.findViewById(R.id.tv_time);
        TextView size = view.findViewById(R.id.tv_size);
        ImageView check = view.findViewById(R.id.cb_status);
        if (group != null) {
            title.setText(group.getTitle());
            size.setText(FileSizeFormatter.formatSize(group.getTotalSize()));
            // Computed at bind time; a click sets every item to the opposite, e.g. 2 of 3 ticked
            // gives all false, so the click ticks all 3, and a second click unticks all.
            final boolean all = allTicked(group.getItems());
            check.setSelected(all);
            check.setOnClickListener(v -> {
                presenter.setItemsChecked(group.getItems(), !all);
                notifyDataSetChanged();
            });
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.wechat_file_item, parent, false);
        final CacheMetadata item = getChild(groupPosition, childPosition);
        TextView name = view.findViewById(R.id.tv_file_name);
        TextView size = view.findViewById(R.id.tv_file_size);
        ImageView check = view.findViewById(R.id.cb_file_status);
        if (item != null) {
            name.setText(new File(item.filePath).getName());
            size.setText(FileSizeFormatter.formatSize(item.size));
            // The tick state shown is the item's complete flag.
            check.setSelected(item.complete);
            View.OnClickListener toggle = v -> {
                presenter.toggleItem(item);
                notifyDataSetChanged();
            };
            check.setOnClickListener(toggle);
            // Both the tick and the whole row toggle the same item.
            view.setOnClickListener(toggle);
        }
        return view;
    }

    private static boolean allTicked(List<CacheMetadata> items) {
        // An empty group shows as unticked, so its header click asks to tick all.
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (CacheMetadata m : items) {
            // Null entries are skipped, so a group holding only nulls counts as fully ticked.
            if (m != null && !m.complete) {
                return false;
            }
        }
        return true;
    }
}
