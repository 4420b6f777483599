/*
 * Shows a list of the paths given in the "dirs" string-list extra, keeping only those that exist.
 * Each row shows a file or folder icon, the name, the size from StorageUtils.getFolderSize and the
 * path with its first characters cut off. The activity finishes at once when the extra is missing
 * or empty. When no title is given, the first path in the extra becomes the title.
 */
package com.ralrobex.ui.dumpclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.dumpclean.main.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the given paths that exist, with their sizes.
 */

public class FileDetailsActivityPaths extends ImmersiveActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;

    private ListView fileListView;

    private BaseAdapter fileAdapter;
    private List<String> dirPaths;
    private String titleName;

    private void initView() {
        backButton = findViewById(R.id.ibtn_left_back);
        titleView = findViewById(R.id.page_title);

        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        } else {
            // Uses the first path as given, whether or not it exists on disk.
            titleView.setText(dirPaths.get(0));
        }

        backButton.setOnClickListener(this);
        fileListView = findViewById(R.id.lv_file);

        List<File> files = new ArrayList<>();

        // The adapter keeps this same list instance. It is filled afterwards and then shown by the
        // notifyDataSetChanged call.
        fileAdapter = new PathListAdapter(this, files);
        fileListView.setAdapter(fileAdapter);

        // Input order is kept. Paths that do not exist are dropped, and duplicate paths each get
        // their own row.
        for (String dir : dirPaths) {
            if (new File(dir).exists())
                files.add(new File(dir));
        }

        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ibtn_left_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details_activity_paths);

        Intent intent = getIntent();

        titleName = intent.getStringExtra("title_name");
        dirPaths = intent.getStringArrayListExtra("dirs");

        // With no paths there is nothing to list or use as a title, so the activity closes before
        // initView.
        if (dirPaths == null || dirPaths.size() == 0) {
            finish();
            return;
        }

        initView();
    }

    /**
     * Adapter for a list of file.
     */
    class PathListAdapter extends BaseAdapter {
        private List<File> files;
        private Context context;

        PathListAdapter(Context context, List<File> files) {
            this.files = files;
            this.context = context;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileItemHolder holder;
            // Rows are inflated once. Their four child views are cached in a FileItemHolder on the
            // tag and reused when a row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_files_details, null);
                holder = new FileItemHolder();
                holder.fileTypeIcon = convertView.findViewById(R.id.im_file_type);
                holder.nameView = convertView.findViewById(R.id.tv_filename);
                holder.sizeView = convertView.findViewById(R.id.tv_filesize);
                holder.pathView = convertView.findViewById(R.id.tv_path);
                convertView.setTag(holder);
            } else {
                holder = (FileItemHolder) convertView.getTag();
            }

            File file = files.get(position);
            if (file.isFile()) {
                holder.fileTypeIcon.setImageResource(R.drawable.nullfile_icon);
            } else {
                holder.fileTypeIcon.setImageResource(R.drawable.big_file_folder);
            }

            holder.nameView.setText(file.getName());
            // The size is computed again each time a row is bound, including when a row scrolls
            // back into view.
            holder.sizeView.setText(Formatter.formatFileSize(context, StorageUtils.getFolderSize(file)));
            String path = file.getAbsolutePath();
            // The cut is by length only: as many characters are removed as the external storage
            // string has. If that string were "/sdcard", the path "/sdcard/Download" would show as
            // "/Download". Paths shorter than it leave the path view unchanged.
            if (!TextUtils.isEmpty(path) &&
                    path.length() >= StorageUtils.getExternalStorageDirOrEmpty().length()) {
                holder.pathView.setText(file.getAbsolutePath().substring(StorageUtils.getExternalStorageDirOrEmpty().length()));
            }
            return convertView;
        }
    }

    /**
     * View holder for a file row.
     */
    static class FileItemHolder {
        public ImageView fileTypeIcon;
        TextView nameView;
        TextView sizeView;
        TextView pathView;
    }
}
