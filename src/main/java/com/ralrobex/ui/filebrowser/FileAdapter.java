/*
 * The adapter shares the selected map with the screen. It reads the map when binding rows and
 * writes to it on check-box clicks, then tells the listener; leaving edit mode clears it. Row
 * views are recycled, so each bind resets the check box's visibility, checked state and click
 * handler from the current data.
 */
package com.ralrobex.ui.filebrowser;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrobex.R;
import com.syridor.live.support.FileInfo;

import java.util.List;
import java.util.Map;

/**
 * Rows of a file list (documents, archives). In edit mode each row has a check box; the checked
 * rows are kept in the map the screen passes in, keyed by position.
 */
public class FileAdapter extends BaseAdapter {

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    private Context context;
    private List<FileInfo> files;
    private Map<Integer, FileInfo> selected;
    private boolean editMode;
    private OnSelectionChangedListener listener;

    public FileAdapter(Context context, List<FileInfo> files, Map<Integer, FileInfo> selected) {
        this.context = context;
        this.files = files;
        this.selected = selected;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Leaving edit mode clears the selection. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Only the map's contents are cleared, and the screen keeps the same map object.
        if (!editMode && selected != null) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public void release() {
        // After release, clicks no longer reach any listener.
        listener = null;
        context = null;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list_item, parent, false);
        }
        final FileInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(info.name);
        // The size and the year-month-day date share one line, separated by two spaces.
        String date = DateFormat.format("yyyy-MM-dd", info.modifiedDate).toString();
        ((TextView) convertView.findViewById(R.id.tv_file_size)).setText(
                FileBrowserUtils.formatSize(info.size) + "  " + date);
        CheckBox check = convertView.findViewById(R.id.cb_file_check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Clearing any checked-change listener first keeps setChecked on a recycled view from
        // firing a handler left by an earlier row.
        check.setOnCheckedChangeListener(null);
        check.setChecked(selected != null && selected.containsKey(position));
        // A click listener is used, not a checked-change one, so only user taps change the
        // selection. The box has already toggled when onClick runs, so isChecked gives the new
        // state.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == null) {
                    return;
                }
                if (((CheckBox) v).isChecked()) {
                    // position and info are captured at each bind, so a click records the row that
                    // was bound last to this view.
                    selected.put(position, info);
                } else {
                    selected.remove(position);
                }
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
        return convertView;
    }
}
