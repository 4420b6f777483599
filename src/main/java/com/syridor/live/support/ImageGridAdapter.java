package com.syridor.live.support;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ralrobex.R;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The pictures of one folder as a grid; in edit mode each cell shows a check box whose state is the
 * screen's selection map (keyed by position).
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<FileInfo> files;
    private final Map<Integer, FileInfo> selected;
    private boolean editMode;

    public ImageGridAdapter(Context context, List<FileInfo> files, Map<Integer, FileInfo> selected) {
        this.context = context;
        this.files = files;
        this.selected = selected;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Switches edit mode and redraws the cells. */
    public void updateEditState(boolean editMode, int lastVisiblePosition, int count) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.file_image_grid_item, parent, false);
        }
        FileInfo info = getItem(position);
        ImageView image = convertView.findViewById(R.id.iv_pic);
        if (info.path != null) {
            ImageLoader2.loadUriWithPlaceholder(image, Uri.fromFile(new File(info.path)), R.drawable.screenshot);
        }
        CheckBox check = convertView.findViewById(R.id.cb_checked);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setChecked(selected != null && selected.containsKey(position));
        return convertView;
    }
}
