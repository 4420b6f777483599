/*
 * Shows groups of clean-up media files in an expandable list, with each child row packing up to
 * three CacheMetadata items side by side, so a group of n items has ceil(n / 3) rows. Group and
 * slot checkboxes only change selection through the CleanManager presenter, then call
 * notifyDataSetChanged so every visible row rebinds from each item's complete flag. Expansion
 * state is written onto each CleanFileItem by onGroupExpanded and onGroupCollapsed, and
 * getGroupView reads it back to pick the arrow icon. Type 1 is audio mode: slots show a voice
 * placeholder and a date instead of a thumbnail, an export label and a tap-to-open listener.
 */
package com.ralrobex.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.DateUtils2;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.filebrowser.FileBigImageActivity;
import com.ralrobex.util.ScreenUtils;
import com.syridor.live.support.CleanFileItem;
import com.syridor.live.support.CleanManager;
import com.syridor.live.support.CacheMetadata;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.FileUriProvider;
import com.syridor.live.support.ImageLoader2;

import java.io.File;
import java.util.List;

/**
 * Also serves as TencentDetailActivity.ListUpdatable, so the hosting screen can push a fresh group
 * list through updateItems.
 */
class MediaExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener, TencentDetailActivity.ListUpdatable {

    private Activity activity;
    private Resources resources;
    private CleanManager presenter;
    private List<CleanFileItem> groups;
    private LayoutInflater inflater;
    /**
     * Side length in pixels of each square thumbnail; it is set once in the constructor and not
     * recomputed on rotation.
     */
    private int itemWidth = 0;
    /**
     * Fixed for the adapter's life, which lets getChildView load audio placeholders only when a
     * row view is first inflated.
     */
    private boolean audioMode;
    private int fileType;
    /**
     * Compared with "clean_qq" when opening an image, which sends key_from 1 on a match and 2 for
     * anything else, null included.
     */
    private String source;

    MediaExpandableAdapter(Activity activity, int type, List<CleanFileItem> list, CleanManager presenter, String source) {

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.resources = activity.getResources();
        this.presenter = presenter;
        this.audioMode = (type == 1);
        this.fileType = type;
        this.source = source;
        // The caller's list is kept by reference, so changes made to it elsewhere show up on the
        // next redraw.
        this.groups = list;
        // Must run before any row binds, since loadThumbnail sizes its decode with itemWidth.
        computeItemWidth(activity);
    }

    private void loadThumbnail(ImageView sdv, Uri uri, boolean isGif) {
        if (sdv == null) {
            return;
        }
        // Asks for a square decode of itemWidth by itemWidth; isGif is whatever the caller passes,
        // which getChildView takes from the item's dirty flag.
        ImageLoader2.loadUriResized(this.activity, sdv, uri, R.drawable.image_item_griw_default, itemWidth, itemWidth, isGif);
    }

    private void computeItemWidth(Activity activity) {
        // Screen width minus 12dp, split into three columns; for example, 1080px wide at density 3
        // gives (1080 - 36) / 3 = 348px.
        itemWidth = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 12.0F)) / 3;
    }

    /**
     * Every branch sets the label's visibility, so a recycled view never keeps the label of the
     * item it showed before.
     */
    private void bindExportStatus(TextView tv_time0, CacheMetadata itemData) {
        if (tv_time0 == null || itemData == null) {
            return;
        }
        int status = itemData.getExportStatus();
        // Status 1 shows the has_export text on the success colour and status 2 shows export_fail
        // on the fail colour; any other value hides the label. The padding values are raw pixels.
        if (status == 1) {
            tv_time0.setVisibility(View.VISIBLE);
            tv_time0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            tv_time0.setTextColor(Color.WHITE);
            tv_time0.setText(R.string.has_export);
            tv_time0.setPadding(4, 2, 4, 2);
            tv_time0.setBackgroundColor(resources.getColor(R.color.wechat_export_success_bg));
        } else if (status == 2) {
            tv_time0.setVisibility(View.VISIBLE);
            tv_time0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            tv_time0.setTextColor(Color.WHITE);
            tv_time0.setPadding(4, 2, 4, 2);
            tv_time0.setText(R.string.export_fail);
            tv_time0.setBackgroundColor(resources.getColor(R.color.wechat_export_fail_bg));
        } else {
            tv_time0.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the group title and the item's index within the whole group, not within the row,
     * for the image viewer; the file itself is read from the clicked view's item_index tag when
     * the click happens.
     */
    private View.OnClickListener createItemClickListener(final String groupDate, final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    Object tag = v.getTag(R.id.item_index);
                    if (tag != null && tag instanceof CacheMetadata) {
                        CacheMetadata itemData = (CacheMetadata) tag;
                        String oPath = itemData.filePath;
                        File file = new File(oPath);
                        // If the path is empty or the file no longer exists, the tap does nothing.
                        if (!TextUtils.isEmpty(oPath) && file.exists()) {
                            // The suffix check is case-sensitive and the same one that decides the
                            // play icon in getChildView.
                            if (oPath.endsWith("mp4")) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The content URI from FileUriProvider is paired with a read grant
                                // so the outside video player can open it.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri = FileUriProvider.getUriForFile(activity, file);
                                intent.setDataAndType(uri, "video/*");
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, FileBigImageActivity.class);
                                intent.putExtra("key_file_type", fileType);
                                intent.putExtra("key_mode_name", groupDate);
                                intent.putExtra("position", index);
                                intent.putExtra("key_from", ("clean_qq".equals(source)) ? 1 : 2);
                                // Opened for a result with request code 1 on the hosting activity.
                                activity.startActivityForResult(intent, 1);
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public CleanFileItem getGroup(int groupPosition) {
        // Returns null when groupPosition is at or past the end of the list, and callers check for
        // that null.
        return (groupPosition < groups.size()) ? groups.get(groupPosition) : null;
    }

    @Override
    public void updateItems(List<CleanFileItem> photoGroupList) {
        // A null list is ignored, so the adapter keeps showing its previous groups.
        if (null == photoGroupList) {
            return;
        }
        this.groups = photoGroupList;
        super.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        CleanFileItem group = getGroup(groupPosition);
        // Returns only the first item of the row, at childPosition * 3; for example, row 2 maps to
        // item 6.
        return (group == null) ? null : group.getItems().get(childPosition * 3);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected as a whole; taps are handled by the listeners on each slot's
        // frame and checkbox.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CleanFileItem group = getGroup(groupPosition);
        // Slots left null are hidden further down, which is how the last row of a group can show
        // fewer than three items.
        CacheMetadata[] dataArr = {null, null, null};
        int firstIndex = childPosition * 3;
        if (group != null) {
            List<CacheMetadata> itemDataList = group.getItems();
            int itemCount = itemDataList.size();
            int dataCount = 0;
            // Copies at most three items, starting at firstIndex; with 7 items and childPosition
            // 2, only index 6 is copied, giving [item6, null, null].
            for (int i = firstIndex; i < itemCount && dataCount < 3; i++) {
                dataArr[dataCount] = itemDataList.get(i);
                dataCount = dataCount + 1;
            }
        }
        ChildViewHolder holder;
        // Row views are inflated once and then reused, with their subviews cached in a
        // ChildViewHolder held as the view's tag.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.wechat_child_view, parent, false);

            holder.frame0 = convertView.findViewById(R.id.fl0);
            holder.thumb0 = (ImageView) convertView.findViewById(R.id.sdv0);
            holder.videoIcon0 = convertView.findViewById(R.id.iv_video_play0);
            holder.checkBox0 = (ImageView) convertView.findViewById(R.id.cb_status0);
            holder.sizeText0 = (TextView) convertView.findViewById(R.id.tv_size0);
            holder.timeText0 = (TextView) convertView.findViewById(R.id.tv_time0);

            holder.frame1 = convertView.findViewById(R.id.fl1);
            holder.thumb1 = (ImageView) convertView.findViewById(R.id.sdv1);
            holder.videoIcon1 = convertView.findViewById(R.id.iv_video_play1);
            holder.checkBox1 = (ImageView) convertView.findViewById(R.id.cb_status1);
            holder.sizeText1 = (TextView) convertView.findViewById(R.id.tv_size1);
            holder.timeText1 = (TextView) convertView.findViewById(R.id.tv_time1);

            holder.frame2 = convertView.findViewById(R.id.fl2);
            holder.thumb2 = (ImageView) convertView.findViewById(R.id.sdv2);
            holder.videoIcon2 = convertView.findViewById(R.id.iv_video_play2);
            holder.checkBox2 = (ImageView) convertView.findViewById(R.id.cb_status2);
            holder.sizeText2 = (TextView) convertView.findViewById(R.id.tv_size2);
            holder.timeText2 = (TextView) convertView.findViewById(R.id.tv_time2);
            // The placeholder is loaded only here, because audio slots never replace the thumbnail
            // while binding.
            if (audioMode) {
                loadAudioPlaceholder(holder.thumb0);
                loadAudioPlaceholder(holder.thumb1);
                loadAudioPlaceholder(holder.thumb2);
            }
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Slot 0 holds item firstIndex. Its checkbox carries the item as its item_index tag and
        // routes clicks to this adapter's onClick, and the tick mirrors the item's complete flag.
        if (dataArr[0] != null) {
        /* 第1项 */
            holder.frame0.setVisibility(View.VISIBLE);
            holder.sizeText0.setText(FileSizeFormatter.formatSize(dataArr[0].size));
            holder.checkBox0.setTag(R.id.item_index, dataArr[0]);
            holder.checkBox0.setOnClickListener(this);
            if (dataArr[0].complete) {
                holder.checkBox0.setSelected(true);
            } else {
                holder.checkBox0.setSelected(false);
            }
            // In audio mode no frame click listener is set and no thumbnail is loaded, so tapping
            // the tile does nothing.
            if (audioMode) {
                holder.timeText0.setVisibility(View.VISIBLE);
                holder.timeText0.setText(DateUtils2.formatDate(dataArr[0].lastModified));
            } else {
                bindExportStatus(holder.timeText0, dataArr[0]);
                holder.frame0.setTag(R.id.item_index, dataArr[0]);
                holder.frame0.setOnClickListener(createItemClickListener((group == null) ? "" : group.getTitle(),
                        firstIndex));
                loadThumbnail(holder.thumb0, Uri.parse("file://" + dataArr[0].filePath), dataArr[0].dirty);
            }
            // The play badge is decided in both modes, so a reused view cannot keep another item's
            // badge.
            if (dataArr[0].filePath.endsWith("mp4")) {
                holder.videoIcon0.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon0.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots stay in
            // their usual columns.
            holder.frame0.setVisibility(View.INVISIBLE);
        }
        // Slot 1 holds item firstIndex + 1 and is bound exactly like slot 0.
        if (dataArr[1] != null) {
        /* 第2项 */
            holder.frame1.setVisibility(View.VISIBLE);
            holder.sizeText1.setText(FileSizeFormatter.formatSize(dataArr[1].size));
            holder.checkBox1.setTag(R.id.item_index, dataArr[1]);
            holder.checkBox1.setOnClickListener(this);
            if (dataArr[1].complete) {
                holder.checkBox1.setSelected(true);
            } else {
                holder.checkBox1.setSelected(false);
            }
            if (audioMode) {
                holder.timeText1.setVisibility(View.VISIBLE);
                holder.timeText1.setText(DateUtils2.formatDate(dataArr[1].lastModified));
            } else {
                bindExportStatus(holder.timeText1, dataArr[1]);
                holder.frame1.setTag(R.id.item_index, dataArr[1]);
                holder.frame1.setOnClickListener(createItemClickListener((group == null) ? "" : group.getTitle(),
                        firstIndex + 1));
                loadThumbnail(holder.thumb1, Uri.parse("file://" + dataArr[1].filePath), dataArr[1].dirty);
            }
            if (dataArr[1].filePath.endsWith("mp4")) {
                holder.videoIcon1.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon1.setVisibility(View.GONE);
            }
        } else {
            holder.frame1.setVisibility(View.INVISIBLE);
        }
        // Slot 2 holds item firstIndex + 2 and is bound exactly like slot 0.
        if (dataArr[2] != null) {
            /* 第3项 */
            holder.frame2.setVisibility(View.VISIBLE);
            holder.sizeText2.setText(FileSizeFormatter.formatSize(dataArr[2].size));
            holder.checkBox2.setTag(R.id.item_index, dataArr[2]);
            holder.checkBox2.setOnClickListener(this);
            if (dataArr[2].complete) {
                holder.checkBox2.setSelected(true);
            } else {
                holder.checkBox2.setSelected(false);
            }
            if (audioMode) {
                holder.timeText2.setVisibility(View.VISIBLE);
                holder.timeText2.setText(DateUtils2.formatDate(dataArr[2].lastModified));
            } else {
                bindExportStatus(holder.timeText2, dataArr[2]);
                holder.frame2.setTag(R.id.item_index, dataArr[2]);
                holder.frame2.setOnClickListener(createItemClickListener((group == null) ? "" : group.getTitle(),
                        firstIndex + 2));
                loadThumbnail(holder.thumb2, Uri.parse("file://" + dataArr[2].filePath), dataArr[2].dirty);
            }
            if (dataArr[2].filePath.endsWith("mp4")) {
                holder.videoIcon2.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon2.setVisibility(View.GONE);
            }
        } else {
            holder.frame2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            CleanFileItem group = groups.get(groupPosition);
            List<CacheMetadata> itemDataList = group.getItems();
            // Rounds up so a partial last row is counted; for example, 7 items give ceil(7 / 3.0)
            // = 3 rows, and 0 items give 0.
            return (itemDataList != null) ? (int) Math.ceil(itemDataList.size() / 3.0) : 0;
        } catch (Exception e) {
            // A bad position or a null group shows no rows instead of throwing.
            return 0;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return (groups == null) ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Null or empty lists count as not selected. Null entries are skipped, so the result is true
     * only when every non-null item is complete.
     */
    private boolean isGroupAllSelected(List<CacheMetadata> itemDataList) {
        if (itemDataList == null || itemDataList.size() == 0) {
            return false;
        }
        for (CacheMetadata itemData : itemDataList) {
            if (itemData != null && !itemData.complete) {
                return false;
            }
        }
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        View view;
        final CleanFileItem group = getGroup(groupPosition);
        if (convertView == null) {
            holder = new GroupViewHolder();
            view = inflater.inflate(R.layout.wechat_group_view, parent, false);
            holder.titleText = (TextView) view.findViewById(R.id.tv_time);
            holder.sizeText = (TextView) view.findViewById(R.id.tv_size);
            holder.checkBox = (ImageView) view.findViewById(R.id.cb_status);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupViewHolder) view.getTag();
        }

        if (group != null) {
            holder.titleText.setText(group.getTitle());
            holder.sizeText.setText(FileSizeFormatter.formatSize(group.getTotalSize()));
            // Reads the flag that onGroupExpanded and onGroupCollapsed store on the group.
            if (group.isExpanded()) {
                holder.titleText.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.junk_group_arrow_down),
                        null, null, null);
            } else {
                holder.titleText.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.junk_group_arrow_up),
                        null, null, null);
            }
            // Captured when the row is bound, so a click applies the opposite of what was drawn: a
            // full group is cleared and any other group is fully selected.
            final boolean selected = isGroupAllSelected(group.getItems());
            if (selected) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
            // A new listener is set on every bind and replaces the one a recycled view carried
            // from its previous group.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.setItemsChecked(group.getItems(), !selected);
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            Object tag = v.getTag(R.id.item_index);
            if (tag != null && tag instanceof CacheMetadata) {
                CacheMetadata itemData = (CacheMetadata) tag;
                // The presenter flips the item's selection, and the refresh redraws both the slot
                // tick and its group's all-selected box.
                presenter.toggleItem(itemData);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Keeps the group's own flag in step with the list so the arrow in getGroupView matches.
        super.onGroupCollapsed(groupPosition);
        CleanFileItem group = getGroup(groupPosition);
        if (group != null) {
            group.setExpanded(false);
        }

    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        CleanFileItem group = getGroup(groupPosition);
        if (group != null) {
            group.setExpanded(true);
        }
    }

    private void loadAudioPlaceholder(ImageView dv) {
        if (dv == null) {
            return;
        }
        // The same voice drawable serves as the image and as its placeholder.
        ImageLoader2.loadResourceWithIcon(this.activity, dv, R.drawable.voice_default, R.drawable.voice_default, false);
    }

    /**
     * Index 0, 1 and 2 in each field name matches the slot's position in the row and the fl, sdv,
     * iv_video_play, cb_status, tv_size and tv_time view ids.
     */
    private static class ChildViewHolder {
        ImageView thumb0;
        ImageView checkBox0;
        TextView sizeText0;
        TextView timeText0;
        View videoIcon0;
        View frame0;

        ImageView thumb1;
        ImageView checkBox1;
        TextView sizeText1;
        TextView timeText1;
        View videoIcon1;
        View frame1;

        ImageView thumb2;
        ImageView checkBox2;
        TextView sizeText2;
        TextView timeText2;
        View videoIcon2;
        View frame2;
    }

    private static class GroupViewHolder {
        TextView titleText;
        TextView sizeText;
        ImageView checkBox;
    }
}
