/*
 * Backs an expandable list of video cleanup candidates, where each top-level row is a directory
 * (CleanGroup) and each child row shows up to three videos taken from a TimedEntryGroup's first,
 * second and third entries. The list shows nothing until setGroups stores a JSON-based copy of the
 * data and triggers a redraw. Group and child rows are inflated once and then reused through
 * holder objects kept in the view tag. Every click arrives at the shared onClick, which reads
 * position tags and forwards them to VideoCleanCallback, except preview taps, which open the file
 * in an external video player.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.os.libclean.mode.CleanGroup;
import com.os.libclean.mode.TimedEntry;
import com.os.libclean.mode.TimedEntryGroup;

import java.io.File;
import java.util.List;

public class VideoCleanAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * paddingLarge is the horizontal padding of every child row and the bottom padding of the last
     * row. paddingSmall is the bottom padding of the other rows.
     */
    private static final int paddingSmall = DensityUtils.dpToPx(9.0F);
    private static final int paddingLarge = DensityUtils.dpToPx(15.0F);

    /**
     * Stays null until setGroups receives a non-empty list. Every accessor checks for null, so an
     * empty adapter reports zero groups.
     */
    private List<CleanGroup> groups = null;
    /**
     * Built on first use in bindVideoItem from the width of the first thumbnail bound, then shared
     * by all slots in all rows.
     */
    private RequestOptions thumbOptions = null;
    /**
     * May be null. In that case group and indicator clicks are ignored, but preview taps still
     * open the video.
     */
    private VideoCleanCallback callback = null;
    private Context context = null;
    /**
     * Caches the views of one group row so a recycled row skips findViewById.
     */
    private static class GroupViewHolder{
        private View groupLayout = null;
        private TextView appName = null;
        private ImageView expandIndicator = null;
        private TextView groupSize = null;
        private ImageView selectIndicator = null;
        private View topLine = null;
        private View bottomLine = null;
    }

    /**
     * Holds three slots, each with a preview container, thumbnail, size label and selection
     * indicator, matching the entry group's first, second and third entries.
     */
    private static class ChildViewHolder{
        private LinearLayout childLayout = null;
        private View preview1 = null;
        private ImageView thumb1 = null;
        private TextView sizeText1  =null;
        private ImageView indicator1 = null;
        private View preview2 = null;
        private ImageView thumb2 = null;
        private TextView sizeText2 = null;
        private ImageView indicator2 = null;
        private View preview3 = null;
        private ImageView thumb3 = null;
        private TextView sizeText3 = null;
        private ImageView indicator3 = null;
    }

    /**
     * Positions are adapter positions. index is the slot within the child row, from 0 to 2.
     */
    public interface VideoCleanCallback {
        void onGroupClicked(int groupPosition);

        void onChildCheckChanged(int groupPosition, int childPosition, int index);

        void onGroupCheckChanged(int groupPosition);
    }

    VideoCleanAdapter(VideoCleanCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public CleanGroup getGroup(int groupPosition) {
        // A position at or beyond the list size yields null instead of an exception.
        return groups != null && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public TimedEntryGroup getChild(int groupPosition, int childPosition) {

        CleanGroup group = getGroup(groupPosition);
        // A null or too-short child list yields null, which getChildView treats as nothing to
        // bind.
        if (group != null && group.groups != null && childPosition < group.groups.size()) {
            return group.groups.get(childPosition);
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as unstable and the list does not rely on
        // them after data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {

        GroupViewHolder holder = null;
        if (v == null) {
            holder = new GroupViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.layout_video_clean_group,parent, false);
            holder.groupLayout = v.findViewById(R.id.rl_group_layout);
            holder.appName = v.findViewById(R.id.tv_app_name);
            holder.expandIndicator = v.findViewById(R.id.iv_expanded_indicator);
            holder.groupSize = v.findViewById(R.id.tv_group_size);
            holder.selectIndicator = v.findViewById(R.id.iv_group_selected_indicator);
            holder.topLine = v.findViewById(R.id.view_line_top);
            holder.bottomLine = v.findViewById(R.id.view_line_bottom);
            v.setTag(holder);
        }
        else{
            // A recycled view without a GroupViewHolder tag is returned unchanged below.
            Object tag = v.getTag();
            if (tag instanceof GroupViewHolder) {
                holder = (GroupViewHolder) tag;
            }
        }

        if (holder == null) {
            return v;
        }

        final CleanGroup group = getGroup(groupPosition);
        if(group == null){
            return v;
        }
        // The position is stored under R.id.position so the shared listener can tell which group
        // was tapped. It is set on every bind because recycled rows move between positions.
        holder.groupLayout.setTag(R.id.position,Integer.valueOf(groupPosition));
        holder.groupLayout.setOnClickListener(this);
        holder.appName.setText(group.dirName);
        // The expand arrow appears only when the group has child rows. Its selected state follows
        // group.finished, not isExpanded.
        if (group.groups != null && group.groups.size() > 0) {
            holder.expandIndicator.setVisibility(View.VISIBLE);
            holder.expandIndicator.setSelected(group.finished);
        } else {
            holder.expandIndicator.setVisibility(View.GONE);
        }
        holder.groupSize.setText(FileSizeFormatter.formatSize(group.totalSize));
        // The check mark follows isCleaning, and its own position tag lets onClick report which
        // group was toggled.
        holder.selectIndicator.setSelected(group.isCleaning);
        holder.selectIndicator.setTag(R.id.position,Integer.valueOf(groupPosition));
        holder.selectIndicator.setOnClickListener(this);

        // Divider rule, for example with 3 groups lastPos is 2. Group 0 hides its top line and
        // shows a bottom line only when collapsed, group 2 shows both lines, and group 1 shows
        // only the top line. With a single group lastPos is 0, so the first-group branch applies.
        final int lastPos = groups ==null? 0 : groups.size() -1;
        if(groupPosition == 0){
            holder.topLine.setVisibility(View.GONE);
            if(isExpanded) {
                holder.bottomLine.setVisibility(View.GONE);
            }
            else{
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
        else if(groupPosition == lastPos){
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        else{
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        return v;
    }


    @Override
    public int getGroupCount() {
        return groups !=null ? groups.size() : 0;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        CleanGroup group = getGroup(groupPosition);
        // Returns 0 for out-of-range positions and for groups without a child list.
        return group != null && group.groups != null ? group.groups.size() : 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {

        ChildViewHolder holder = null;
        // All three slots reuse the same inner ids, so each inner view is looked up inside its own
        // preview container rather than in the whole row.
        if(v == null){
            holder = new ChildViewHolder();
            v =  LayoutInflater.from(context).inflate(R.layout.layout_video_clean_child, parent, false);
            holder.childLayout = v.findViewById(R.id.ll_child_layout);
            holder.preview1 = v.findViewById(R.id.fl_video_preview1);
            holder.thumb1 = holder.preview1.findViewById(R.id.iv_video_preview);
            holder.sizeText1 = holder.preview1.findViewById(R.id.tv_video_size);
            holder.indicator1 = holder.preview1.findViewById(R.id.iv_video_selected_indicator);
            holder.preview2 = v.findViewById(R.id.fl_video_preview2);
            holder.thumb2 = holder.preview2.findViewById(R.id.iv_video_preview);
            holder.sizeText2 = holder.preview2.findViewById(R.id.tv_video_size);
            holder.indicator2 = holder.preview2.findViewById(R.id.iv_video_selected_indicator);
            holder.preview3 = v.findViewById(R.id.fl_video_preview3);
            holder.thumb3 = holder.preview3.findViewById(R.id.iv_video_preview);
            holder.sizeText3 = holder.preview3.findViewById(R.id.tv_video_size);
            holder.indicator3 = holder.preview3.findViewById(R.id.iv_video_selected_indicator);
            v.setTag(holder);
        }
        else{
            Object tag = v.getTag();
            if (tag instanceof ChildViewHolder) {
                holder = (ChildViewHolder) tag;
            }
        }
        if (holder == null) {
            return v;
        }

        final TimedEntryGroup group = getChild(groupPosition, childPosition);
        if(group == null){
            return v;
        }

        // The first and middle rows get small bottom padding, and the last row gets large bottom
        // padding. A group with one child takes the first branch, so its only row gets small
        // padding even though it is last.
        if(childPosition == 0){
            holder.childLayout.setPadding(paddingLarge,0,paddingLarge,paddingSmall);
        }
        else if(isLastChild){
            holder.childLayout.setPadding(paddingLarge,0,paddingLarge,paddingLarge);
        }
        else{
            holder.childLayout.setPadding(paddingLarge,0,paddingLarge,paddingSmall);
        }
        // The slot index 0, 1 or 2 passed here ends up in the indicator's click tag.
        bindVideoItem(group.first, groupPosition, childPosition, 0,holder.preview1 , holder.thumb1, holder.sizeText1, holder.indicator1);
        bindVideoItem(group.second, groupPosition, childPosition, 1,holder.preview2 , holder.thumb2, holder.sizeText2, holder.indicator2);
        bindVideoItem(group.third, groupPosition, childPosition, 2,holder.preview3 , holder.thumb3, holder.sizeText3, holder.indicator3);
        return v;
    }

    /**
     * Binds one slot. A null entry makes the slot INVISIBLE rather than GONE, so it keeps its
     * space and the other slots stay aligned.
     */
    private void bindVideoItem(final TimedEntry entry, int groupId, int childId, int tag, View preview, ImageView thumb, TextView sizeText, ImageView indicate){

        if(preview == null || thumb == null || sizeText == null || indicate == null){
            return;
        }
        if(entry != null) {
            // Any failure while loading the thumbnail is swallowed, so the size label and
            // selection state below are still bound.
            try {
                if(context != null) {
                    // The square override size is this thumbnail's layout width. frameOf(100L)
                    // asks Glide for the video frame at 100 microseconds, and RGB_565 uses half
                    // the memory of ARGB_8888.
                    if (thumbOptions == null) {
                        int size = thumb.getLayoutParams().width;
                        RequestOptions options = RequestOptions.frameOf(100L).format(DecodeFormat.PREFER_RGB_565)
                                .override(size, size).centerCrop();
                        thumbOptions = options.placeholder(R.drawable.shape_4_corners_gray94)
                                .error(R.drawable.shape_4_corners_gray94)
                                .transform(new RoundedCorners(DensityUtils.dpToPx(5.0F)))
                                .fallback(R.drawable.shape_4_corners_gray94);
                    }
                    Glide.with(context).load(Uri.fromFile(new File(entry.path))).apply(thumbOptions).into(thumb);
                }
            }
            catch (Throwable e){
            }
            sizeText.setText(FileSizeFormatter.formatSize(entry.size));
            // The slot's selected state comes from entry.expired.
            indicate.setSelected(entry.expired);
            // position tag: group, child and slot index within the row
            int[] arr = {groupId, childId, tag};
            indicate.setTag(R.id.position, arr);
            indicate.setOnClickListener(this);
            CleanGroup cleanGroup = getGroup(groupId);
            // Pairs the file path with the directory name. onClick needs exactly two elements but
            // only uses the path.
            preview.setTag(new String[]{entry.path, cleanGroup != null ? cleanGroup.dirName : null});
            preview.setOnClickListener(this);
            preview.setVisibility(View.VISIBLE);
        }
        else{
            preview.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches by view id. Group rows and indicators carry a keyed position tag, while
        // previews carry the plain String[] tag.
        if(id == R.id.rl_group_layout){
            Object tag = v.getTag(R.id.position);
            if(callback!=null && tag instanceof Integer) {
                callback.onGroupClicked((Integer) tag);
            }
        }
        else if(id == R.id.iv_group_selected_indicator){
            Object tag = v.getTag(R.id.position);
            if(callback!=null && tag instanceof Integer) {
                callback.onGroupCheckChanged((Integer) tag);
            }
        }
        else if(id == R.id.fl_video_preview1 || id == R.id.fl_video_preview2 || id == R.id.fl_video_preview3){
            Object tag = v.getTag();
            if (tag instanceof String[]) {
                String[] arr = (String[]) tag;
                if (arr.length == 2) {
                    openVideo(arr[0]);
                }
            }
        }
        else if(id == R.id.iv_video_selected_indicator){
            Object tag = v.getTag(R.id.position);
            if(callback!=null && tag instanceof int[]) {
                int[] arr = (int[]) tag;
                // Forwards group position, child position and slot index, in that order.
                if(arr.length == 3) {
                    callback.onChildCheckChanged(arr[0], arr[1], arr[2]);
                }
            }
        }
    }

    /**
     * Returns silently for an empty path, a missing context, or a path that is not an existing
     * regular file.
     */
    private void openVideo(String path) {
        if (TextUtils.isEmpty(path) || context == null) {
            return;
        }

        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileUriProvider supplies the content Uri. The read-permission flag lets the chosen
        // player open it, and NEW_TASK is required when the context is not an Activity.
        intent.setDataAndType(FileUriProvider.getUriForFile(context,file), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * A null or empty list clears the adapter, and a failed copy also leaves it empty. Later
     * changes to the caller's list are not shown until setGroups is called again.
     * notifyDataSetChanged runs in every case.
     */
    public void setGroups(List<CleanGroup> groups){

        if(groups != null && groups.size() > 0) {
            try {
                // deep copy through JSON so the adapter holds its own instances
                Gson gson = new Gson();
                this.groups = gson.fromJson(gson.toJson(groups),new TypeToken<List<CleanGroup>>(){}.getType());
            } catch (Throwable e) {
                this.groups = null;
            }
        }
        else{
            this.groups = null;
        }
        notifyDataSetChanged();
    }
}
