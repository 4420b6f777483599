/*
 * Shows picture directories from PicDirAdapter in a grid, with noDataView as the grid's empty
 * view. Tapping a cell opens FileImageActivity with the position as "index". If the result reports
 * a deletion, the named directory is removed once its image count is zero, and the grid is
 * refreshed.
 */
package com.ralrobex.ui.filebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.widget.TitleBar;
import com.syridor.live.support.PicDirAdapter;

public class FilePicDirActivity extends ImmersiveActivity {
    /**
     * Request code that onActivityResult checks before handling the delete result.
     */
    protected static final int REQUEST_IMAGE_VIEW = 1;

    private TitleBar titleBar;
    private GridView gridView;
    private PicDirAdapter dirAdapter;
    private View noDataView;

    private void setupAdapter() {
        this.dirAdapter = new PicDirAdapter(this);
        this.gridView.setAdapter(dirAdapter);
        // The grid shows noDataView whenever the adapter has no items.
        this.gridView.setEmptyView(noDataView);
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.category_picture);

        gridView = (GridView) findViewById(R.id.gv_image);

        noDataView = findViewById(R.id.no_data);
        TextView tv = (TextView) noDataView.findViewById(R.id.tv_no_data);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_image, 0, 0);
        tv.setText(R.string.image_dir_empty);
    }

    private void setupListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long index) {
                Intent intent = new Intent(view.getContext(), FileImageActivity.class);
                intent.putExtra("index", position);
                startActivityForResult(intent, REQUEST_IMAGE_VIEW);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent, such as a plain back press, changes nothing.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_IMAGE_VIEW && data.getBooleanExtra("isDelete", false)) {
            String dirName = data.getStringExtra("dirName");
            if (dirAdapter != null) {
                // Removes a directory only when it has no images left and its name is non-empty;
                // the grid is refreshed either way.
                if (dirAdapter.getImageCount(dirName) == 0 && !TextUtils.isEmpty(dirName)) {
                    this.dirAdapter.removeDir(dirName);
                }
                this.dirAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_management_pic_dir_activity_layout);

        // initView must run first, because setupAdapter and setupListeners use gridView and
        // noDataView.
        initView();
        setupAdapter();
        setupListeners();
    }
}
