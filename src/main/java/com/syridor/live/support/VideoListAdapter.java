/*
 * List adapter that shows video files with a thumbnail, name, size and duration. It switches
 * between a play mode and an edit mode with check boxes. Checked rows go into a position-keyed map
 * that the caller supplies and reads to learn the selection. Each row's position is stored in the
 * tag of its clickable view, and the shared click handler reads it back to find the file.
 */
package com.syridor.live.support;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.filebrowser.FileBrowserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class VideoListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private boolean editMode;
    private ArrayList<FileInfo> videos;
    /**
     * Shared with the caller and changed here on every check box click. Keys are list positions,
     * so they refer to the current order of the videos.
     */
    private Map<Integer, FileInfo> deleteMap;
    /**
     * Holds the last view holder bound; it is reassigned on each getView call.
     */
    private ViewHolder holder;
    private OnCheckChangedListener checkChangedListener;

    public VideoListAdapter(Context context, ArrayList<FileInfo> videos, Map<Integer, FileInfo> deleteMap) {
        this.context = context;
        this.videos = videos;
        this.deleteMap = deleteMap;
        this.editMode = false;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.checkChangedListener = listener;
    }

    @Override
    public FileInfo getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and caches the child views once per row view; recycled rows reuse them through
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.file_management_video_item_layout, null);
            holder = new ViewHolder();
            holder.playView = convertView.findViewById(R.id.iv_video_play);
            holder.checkBox = convertView.findViewById(R.id.cb_checked);
            holder.thumbView = convertView.findViewById(R.id.iv_pic);
            holder.nameView = convertView.findViewById(R.id.tv_video_name);
            holder.durationView = convertView.findViewById(R.id.tv_video_duration);
            holder.sizeView = convertView.findViewById(R.id.tv_video_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In edit mode the box shows whether the position is in the map. The tag is set on each
        // bind because recycled views move between positions.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(deleteMap.containsKey(position));
            holder.checkBox.setOnClickListener(this);
            holder.checkBox.setTag(position);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.playView.setOnClickListener(this);
            holder.playView.setTag(position);
        }

        String thumb = videos.get(position).path;
        // The thumbnail load is skipped for an empty path; otherwise the file is loaded with the
        // screenshot drawable as a placeholder.
        if (!TextUtils.isEmpty(thumb))
            ImageLoader2.loadUriWithPlaceholder(holder.thumbView, Uri.fromFile(new File(thumb)), R.drawable.screenshot);

        holder.nameView.setText(videos.get(position).name);
        holder.sizeView.setText(DateStamp.formatSize(videos.get(position).size));
        holder.durationView.setText(FileBrowserUtils.formatDuration(videos.get(position).duration));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_play:
                // Plays only outside edit mode, using the file's path and MIME type.
                if (!editMode) {
                    Integer pos = (Integer) v.getTag();
                    FileBrowserUtils.playVideo(context, videos.get(pos).path, videos.get(pos).mimeType);
                }
                break;
            case R.id.cb_checked:
                if (editMode) {
                    CheckBox cb = (CheckBox) v;
                    // The tag holds the boxed position set during binding.
                    int pos = (int) cb.getTag();
                    // The box has already toggled when onClick runs, so isChecked gives the new
                    // state: checking adds the file and unchecking removes it.
                    if (cb.isChecked()) {
                        deleteMap.put(pos, videos.get(pos));
                    } else {
                        deleteMap.remove(pos);
                    }
                    // The listener is optional and runs after the map is updated.
                    if (checkChangedListener != null) {
                        checkChangedListener.onCheckChanged();
                    }
                }
                break;
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinding all rows shows or hides the check boxes.
        notifyDataSetChanged();
    }

    public interface OnCheckChangedListener {
        void onCheckChanged();
    }

    private class ViewHolder {
        ImageView thumbView;
        View playView;
        TextView nameView;
        TextView durationView;
        TextView sizeView;
        CheckBox checkBox;
    }
}
