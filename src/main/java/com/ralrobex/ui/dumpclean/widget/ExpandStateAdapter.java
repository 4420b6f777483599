/*
 * Expandable-list adapter that passes data, views, ids and observers through to a wrapped adapter
 * while remembering whether each group, by position, is expanded. Three places write the state:
 * the isExpanded flag each time a group row is bound, and the collapse and expand callbacks.
 * isGroupExpanded reads it back. A recycled group row flagged by a visibility tag is made visible
 * again before the wrapped adapter binds it.
 */
package com.ralrobex.ui.dumpclean.widget;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ralrobex.R;

/**
 * 包装另一个 adapter，并记录每个分组的展开状态。
 */

public class ExpandStateAdapter extends BaseExpandableListAdapter {
    /**
     * Keyed by group position, not id, so after groups move an entry still describes the old group
     * until that row is bound again or toggled.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();
    private final BaseExpandableListAdapter delegate;

    public ExpandStateAdapter(BaseExpandableListAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    /**
     * SparseBooleanArray.get yields false for positions never recorded, so unseen groups count as
     * collapsed and the boxed value is never null.
     */
    public boolean isGroupExpanded(int groupPosition) {
        Boolean state = expandedStates.get(groupPosition);
        return state == null ? false : state.booleanValue();
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return delegate.getChild(groupPosition, childPosition);
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return delegate.getChildId(groupPosition, childPosition);
    }
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return delegate.getChildType(groupPosition, childPosition);
    }
    @Override
    public int getChildTypeCount() {
        return delegate.getChildTypeCount();
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return delegate.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return delegate.getChildrenCount(groupPosition);
    }
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return delegate.getCombinedChildId(groupId, childId);
    }
    @Override
    public long getCombinedGroupId(long groupId) {
        return delegate.getCombinedGroupId(groupId);
    }
    @Override
    public Object getGroup(int groupPosition) {
        return delegate.getGroup(groupPosition);
    }
    @Override
    public int getGroupCount() {
        return delegate.getGroupCount();
    }
    @Override
    public long getGroupId(int groupPosition) {
        return delegate.getGroupId(groupPosition);
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView != null) {
            // A recycled row tagged Boolean true is shown again so it is not reused hidden; any
            // other tag value leaves its visibility alone.
            Object tag = convertView.getTag(R.id.fgelv_tag_changed_visibility);
            if(tag instanceof Boolean) {
                Boolean changingVisibility = (Boolean)tag;
                if(changingVisibility.booleanValue()) {
                    convertView.setVisibility(View.VISIBLE);
                }
            }
            // Cleared for every recycled row, so the flag applies to one reuse only.
            convertView.setTag(R.id.fgelv_tag_changed_visibility, null);
        }
        // Each bind overwrites the stored flag with the list's current state, e.g. binding group 3
        // with isExpanded true makes isGroupExpanded(3) return true.
        expandedStates.put(groupPosition, isExpanded);
        return delegate.getGroupView(groupPosition, isExpanded, convertView, parent);
    }
    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return delegate.isChildSelectable(groupPosition, childPosition);
    }
    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }
    @Override
    public void onGroupCollapsed(int groupPosition) {
        expandedStates.put(groupPosition, false);
        delegate.onGroupCollapsed(groupPosition);
    }
    @Override
    public void onGroupExpanded(int groupPosition) {
        expandedStates.put(groupPosition, true);
        delegate.onGroupExpanded(groupPosition);
    }
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go straight to the wrapped adapter, so its change notifications reach the list
        // directly; the stored expansion flags are never reset on data changes.
        delegate.registerDataSetObserver(observer);
    }
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }
}
