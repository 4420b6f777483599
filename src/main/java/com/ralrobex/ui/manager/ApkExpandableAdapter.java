/*
 * Binds a two-level list of CacheBucket groups and their CacheEntry children into expandable rows,
 * showing each group as a delete or keep suggestion and each entry as a file row with install,
 * launch and delete actions. Data arrives through setGroups or the public groups field, and every
 * getter answers zero or null for a null list or an index past the end, so binding can run before
 * data is set. The adapter is its own click listener: views are tagged with the bucket, the entry
 * or a string, and onClick dispatches on view id and tag type to toggle model flags, call
 * ActionListener and refresh the list. The shared checkable flag is rewritten each time a group
 * row is bound, so clicks work only while the most recently bound group has isDynamic set.
 */
package com.ralrobex.ui.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.widget.LoadingAnimImageView;
import com.ralrobex.util.AppUtils;
import com.os.libclean.mode.CacheBucket;
import com.os.libclean.mode.CacheEntry;
import com.os.libclean.mode.FileInfo;
import com.syridor.live.support.ViewUtils;

import java.io.File;
import java.util.List;

/**
 * 文件详情列表展开适配器
 */
class ApkExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Receives delete, check and group-toggle events from onClick; the constructor requires it
     * non-null, though onClick still checks it before each call.
     */
    private ActionListener listener;
    /**
     * Assigning this directly skips the refresh that setGroups performs, so the list keeps showing
     * old rows until notifyDataChanged is called.
     */
    public List<CacheBucket> groups;
    /**
     * Holds the isDynamic value of the group row bound last; onClick ignores every click while it
     * is false.
     */
    private boolean checkable;

    /**
     * The listener is the only required dependency; groups stay null until setGroups, so all
     * counts start at zero.
     */
    ApkExpandableAdapter(@NonNull ActionListener listener) {
        this.listener = listener;
    }

    void notifyDataChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CacheBucket group = getGroup(groupPosition);
        final List<CacheEntry> items = group == null ? null : group.getItems();
        return items != null ? items.size() : 0;
    }

    @Override
    public CacheBucket getGroup(int groupPosition) {
        // Only the upper bound is checked; an index equal to or past the size yields null, which
        // getGroupView and getChildrenCount treat as an empty group.
        return groups != null && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public CacheEntry getChild(int groupPosition, int childPosition) {
        CacheBucket group = getGroup(groupPosition);
        final List<CacheEntry> items = group == null ? null : group.getItems();
        return items != null && childPosition < items.size() ? items.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list cannot keep
        // expansion state tied to a bucket when buckets are reordered.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final CacheBucket group = getGroup(groupPosition);
        if (group == null) {
            return convertView;
        }

        final Context context = parent.getContext();

        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();

            // Passing the parent with attach set to false lets the row get the parent's layout
            // params without being added to it twice.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.apk_manage_group_item, parent, false);
            holder.stateIcon = view.findViewById(R.id.img_state);
            holder.topLine = view.findViewById(R.id.line_top);
            holder.bottomLine = view.findViewById(R.id.line_bottom);
            holder.suggestionText = view.findViewById(R.id.tv_suggestion);
            holder.summaryText = view.findViewById(R.id.tv_summary);
            holder.progressAnimIcon = view.findViewById(R.id.iv_progress);
            holder.progressContainer = view.findViewById(R.id.progress_container);

            view.setTag(holder);
            // The keyed tag sits alongside the holder stored by the plain setTag above, so the
            // holder lookup in the else branch is not affected.
            view.setTag(R.id.view_id, R.id.interval);
            convertView = view;
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // A groupType of 0 selects the delete wording and the delete icon; any other value is
        // shown as a bucket to keep.
        boolean isDelete = group.groupType == 0;

        // This assignment runs on every bind, not only when true, so binding a non-dynamic group
        // turns checkable off for the whole adapter.
        if ((checkable = group.isDynamic)) {
            holder.progressAnimIcon.startAnimation();
            ViewUtils.setBackgroundCompat(holder.progressAnimIcon, null);
            holder.progressAnimIcon.setImageResource(R.drawable.checkbox_bg_2);
            holder.progressAnimIcon.setSelected(group.isDefault);
        }

        if (isDelete) {
            holder.suggestionText.setText(context.getString(R.string.delete_suggestion));
        } else {
            holder.suggestionText.setText(context.getString(R.string.reserve_suggestion));
        }

        // With children, the summary shows the count and formatted total size plus an
        // expand/collapse selector icon; an empty bucket hides the summary but keeps its space and
        // shows a static icon instead.
        final int childSize = getChildrenCount(groupPosition);
        if (childSize > 0) {
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryText.setText(context.getString(R.string.summary_info,
                    childSize, FileSizeFormatter.formatSize(group.totalSize)));
            holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.selector_expandable_group_ic));
        } else {
            holder.summaryText.setVisibility(View.INVISIBLE);
            holder.stateIcon.setImageResource(isDelete ? R.drawable.ic_del : R.drawable.ic_apk_file);
        }

        // A null list gives 0, so position 0 then takes the first branch below.
        final int lastIndex = groups == null ? 0 : groups.size() - 1;
        // Divider lines: the first group shows no top line and a bottom line only while collapsed,
        // the last shows both, middle groups show only the top. With a single group, position 0
        // equals lastIndex and the first branch wins.
        if (groupPosition == 0) {
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        } else if (groupPosition == lastIndex) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }

        // The bucket itself is the tag, so onClick can flip its isDefault without looking the
        // position up again.
        holder.progressContainer.setTag(group);
        holder.progressContainer.setOnClickListener(this);

        // Selected state drives the selector icon set above, showing an expanded or collapsed
        // arrow.
        holder.stateIcon.setSelected(isExpanded);
        return convertView;
    }

    private static class GroupViewHolder {
        ImageView stateIcon;
        TextView suggestionText;
        TextView summaryText;
        View topLine;
        View bottomLine;
        LoadingAnimImageView progressAnimIcon;
        View progressContainer;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.apk_manage_item, parent, false);

            holder.appIcon = view.findViewById(R.id.iv_app_icon);
            holder.appNameText = view.findViewById(R.id.tv_app_name);
            holder.apkSizeText = view.findViewById(R.id.tv_apk_size);
            holder.versionNameText = view.findViewById(R.id.tv_version_name);
            holder.versionInfoText = view.findViewById(R.id.tv_version_info);
            holder.checkIcon = view.findViewById(R.id.iv_check);
            holder.checkContainer = view.findViewById(R.id.check_container);
            holder.infoContainer = view.findViewById(R.id.info_container);
            holder.expandablePart = view.findViewById(R.id.expandable_part);
            holder.installContainer = view.findViewById(R.id.install_container);
            holder.launchContainer = view.findViewById(R.id.launch_container);
            holder.deleteContainer = view.findViewById(R.id.delete_container);
            holder.intervalView = view.findViewById(R.id.interval);

            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The recycled view is returned untouched when the entry or its file info is missing, so a
        // reused row may keep the previous entry's content.
        final CacheEntry info = getChild(groupPosition, childPosition);
        if (info == null || info.fileInfo == null) {
            return convertView;
        }

        CacheBucket group = getGroup(groupPosition);
        // True only for entries inside a bucket that is not dynamic; it sets the check icon to
        // half opacity below.
        final boolean canSelected = group != null && !group.isDynamic;

        final FileInfo apkFileInfo = info.fileInfo;
        final Uri uri = apkFileInfo.uri;
        holder.appNameText.setText(apkFileInfo.path);

        if (TextUtils.isEmpty(info.fileInfo.mimeType)) {
            holder.apkSizeText.setVisibility(View.GONE);
        } else {
            holder.apkSizeText.setVisibility(View.VISIBLE);
            holder.apkSizeText.setText(info.fileInfo.mimeType);
        }

        if (TextUtils.isEmpty(info.fileInfo.extension)) {
            holder.versionNameText.setVisibility(View.GONE);
        } else {
            holder.versionNameText.setVisibility(View.VISIBLE);
            holder.versionNameText.setText(info.fileInfo.extension);
        }

        if (TextUtils.isEmpty(info.fileInfo.description)) {
            holder.versionInfoText.setVisibility(View.INVISIBLE);
        } else {
            holder.versionInfoText.setVisibility(View.VISIBLE);
            // Any state other than 0 draws the description green; state 0 uses the secondary text
            // colour.
            if (info.state != 0) {
                holder.versionInfoText.setTextColor(ContextCompat.getColor(
                        parent.getContext(), R.color.clean_scan_size_green));
            } else {
                holder.versionInfoText.setTextColor(ContextCompat.getColor(
                        parent.getContext(), R.color.color_text4));
            }
            holder.versionInfoText.setText(info.fileInfo.description);
        }

        holder.checkIcon.setSelected(info.isDuplicate);
        holder.checkIcon.setAlpha(canSelected ? 0.5f : 1.0f);

        // State 0 offers install and delete, state 2 offers only delete, and every other state
        // offers launch and delete.
        if (info.state == 0) {
            holder.launchContainer.setVisibility(View.GONE);
            holder.installContainer.setVisibility(View.VISIBLE);
            holder.deleteContainer.setVisibility(View.VISIBLE);
        } else if (info.state == 2) {
            holder.launchContainer.setVisibility(View.GONE);
            holder.installContainer.setVisibility(View.GONE);
            holder.deleteContainer.setVisibility(View.VISIBLE);
        } else {
            holder.launchContainer.setVisibility(View.VISIBLE);
            holder.installContainer.setVisibility(View.GONE);
            holder.deleteContainer.setVisibility(View.VISIBLE);
        }

        // The last child in a bucket always has isHidden cleared here, so its interval spacer is
        // never shown, whatever onClick set.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            info.isHidden = false;
        }
        
        if (info.isHidden) {
            holder.intervalView.setVisibility(View.VISIBLE);
        } else {
            holder.intervalView.setVisibility(View.GONE);
        }

        // isSelected collapses the action strip; tapping the info area toggles it in onClick.
        if(info.isSelected) {
            holder.expandablePart.setVisibility(View.GONE);
        } else {
            holder.expandablePart.setVisibility(View.VISIBLE);
        }

        holder.infoContainer.setTag(info);
        holder.infoContainer.setOnClickListener(this);

        holder.checkContainer.setTag(info);
        holder.checkContainer.setOnClickListener(this);

        holder.deleteContainer.setTag(info);
        holder.deleteContainer.setOnClickListener(this);

        // The launch container carries the file's name string and the install container its
        // summary string; onClick tells them apart only by view id, since both tags are Strings.
        holder.launchContainer.setTag(info.fileInfo.name);
        holder.launchContainer.setOnClickListener(this);

        holder.installContainer.setTag(info.fileInfo.summary);
        holder.installContainer.setOnClickListener(this);

        return convertView;
    }

    private static class ChildViewHolder {
        ImageView appIcon;
        TextView appNameText;
        TextView apkSizeText;
        TextView versionNameText;
        TextView versionInfoText;
        ImageView checkIcon;
        View checkContainer;
        View infoContainer;
        View expandablePart;
        View installContainer;
        View launchContainer;
        View deleteContainer;
        View intervalView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are never selectable as a whole; children respond only through the clickable
        // containers wired in getChildView.
        return false;
    }

    /**
     * Replaces the list reference without copying, then refreshes, so later changes made to the
     * same list appear on the next refresh.
     */
    void setGroups(List<CacheBucket> groups) {
        this.groups = groups;
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Every action, including install and launch, is ignored unless the last bound group was
        // dynamic.
        if (!checkable) {
            return;
        }

        final Object object = v.getTag();
        final int id = v.getId();
        if (id == R.id.progress_container && object instanceof CacheBucket) {
            CacheBucket group = (CacheBucket) object;
            // The flag is flipped before the listener runs, so onGroupClick sees the new isDefault
            // state of that bucket.
            group.isDefault = !group.isDefault;

            if (listener != null) {
                listener.onGroupClick(group.groupType);
            }
            super.notifyDataSetChanged();
        } else if (object instanceof CacheEntry) {
            CacheEntry info = (CacheEntry) object;
            if (id == R.id.info_container) {
                // Tapping the info area flips isSelected and sets isHidden to its opposite: an
                // expanded entry (isSelected false) shows its interval spacer, a collapsed one
                // hides it.
                info.isSelected = !info.isSelected;
                info.isHidden = !info.isSelected;
            } else if (id == R.id.check_container) {
                // The check box is stored in isDuplicate; the listener is told after the flag
                // changes.
                info.isDuplicate = !info.isDuplicate;

                if (listener != null) {
                    listener.onChildCheckChanged(info);
                }
            } else if (id == R.id.delete_container) {
                if (listener != null) {
                    listener.onChildDelete(info);
                }
            }

            super.notifyDataSetChanged();
        } else if (object instanceof String) {
            if (id == R.id.install_container) {
                File apks = new File((String) object);
                AppUtils.installApk(v.getContext(), apks, null);
            } else if(id == R.id.launch_container){
                AppUtils.launchApp(v.getContext(),(String) object);
            }
        }
    }

    /**
     * Callbacks invoked from onClick after the adapter has already changed the model; the adapter
     * refreshes itself after group and entry clicks, so implementations need not do so.
     */
    interface ActionListener {
        void onChildDelete(@NonNull CacheEntry entry);
        void onChildCheckChanged(@NonNull CacheEntry entry);
        void onGroupClick(int groupType);
    }
}
