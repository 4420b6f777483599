/*
 * Shows the images of one scanned folder in a grid and lets the user select them and move them to
 * the recycle bin. onCreate runs initView, which picks the folder name from the "index" extra and
 * MediaScanner's folder names. It then runs loadFiles, which takes that folder's list from the
 * scanner's folder map and gives it to the grid adapter along with a selection map keyed by grid
 * position. Last it runs setListeners. A tap opens the single-image screen, or in edit mode
 * toggles a checkbox; a long press or the top delete button enters edit mode. Deleting removes the
 * chosen paths from the same list object the map holds and reports "isDelete" plus the folder name
 * as the result.
 */
package com.ralrobex.ui.filebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.widget.TitleBar;
import com.ralrobex.util.EmptyUtils;
import com.syridor.live.support.CacheMetadata;
import com.syridor.live.support.ConfirmDeleteDialog;
import com.syridor.live.support.FileInfo;
import com.syridor.live.support.ImageGridAdapter;
import com.syridor.live.support.RecycleBinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件管理之图片
 *
 */
public class FileImageActivity extends ImmersiveActivity implements View.OnClickListener {


    /**
     * Request code for the single-image screen; onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_BIG_IMAGE = 1;

    //目录下面所有选中的文件
    private Map<Integer, FileInfo> selectedFiles;
    /**
     * The list object stored in the scanner's folder map under dirName, so removals here change
     * that map's list too; it stays null if there is no map or no entry.
     */
    private ArrayList<FileInfo> files;
    private String dirName;
    /**
     * Folder position read from the launching intent, passed on to the single-image screen.
     */
    private int index;

    private TitleBar titleBar;
    private ImageView topDeleteButton; // 顶部删除按钮
    private CheckBox selectAllBox; // 全选
    private TextView deleteButton; // 底部删除按钮
    private View bottomBar; // 底部选择栏
    private GridView imageGrid;
    private ImageGridAdapter adapter;
    private View emptyView;


    /**
     * 设置监听
     */
    private void setListeners() {
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        topDeleteButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileInfo fileInfo = adapter.getItem(position);
                // In edit mode the row's checkbox and selectedFiles are kept in step by position;
                // select-all is checked only when the counts match, for example 5 selected of 5
                // files.
                if (adapter.isEditMode()) {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.cb_checked);
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                        selectedFiles.remove(position);
                    } else {
                        cb.setChecked(true);
                        selectedFiles.put(position, fileInfo);
                    }
                    selectAllBox.setChecked(selectedFiles.size() == files.size());
                    updateSelectionUi();
                } else {
                    // Outside edit mode the tap opens the single image for this position and
                    // folder; a deletion there comes back through onActivityResult.
                    Intent intent = new Intent(FileImageActivity.this, FileBigImageActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("index", index);
                    intent.putExtra("key_from", 3);
                    startActivityForResult(intent, REQUEST_BIG_IMAGE);

                }
            }
        });
        imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press acts only outside edit mode and returns true to consume the event, so
                // no item click follows; it selects the pressed item before switching the bars.
                if (!adapter.isEditMode()) {
                    if (files != null && files.size() > 0) {
                        selectedFiles.put(position, files.get(position)); // 将长按的这一项加入已选中集合
                        selectAllBox.setChecked(selectedFiles.size() == files.size());
                    }
                    topDeleteButton.setVisibility(View.GONE);
                    selectAllBox.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    updateSelectionUi();
                    adapter.updateEditState(true, imageGrid.getLastVisiblePosition(), imageGrid.getCount());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 删除所有选中项
     */
    private void deleteSelected() {
        // Does nothing when nothing is selected.
        if (EmptyUtils.isMapEmpty(selectedFiles)) return;
        List<FileInfo> fileInfoList = new ArrayList<>(selectedFiles.values());//拿到集合
        List<CacheMetadata> cacheMetadataList = new ArrayList<CacheMetadata>(fileInfoList.size());
        List<String> filePaths = new ArrayList<String>(fileInfoList.size());
        for (FileInfo info : fileInfoList) {
            // Null entries are skipped, so they never reach the recycle bin or the path list.
            if (info == null) continue;
            CacheMetadata cacheMetadata = new CacheMetadata();
            cacheMetadata.filePath = info.path;
            cacheMetadataList.add(cacheMetadata);
            filePaths.add(info.path);
        }
        RecycleBinManager.getRecycleBinByType(0).recycleFiles(cacheMetadataList, null);
        // The result is set before pruning; every list entry whose path was selected is removed,
        // including duplicates of the same path.
        if (!EmptyUtils.isCollectionEmpty(filePaths) && !EmptyUtils.isCollectionEmpty(files)) {
            setResult();
            Iterator<FileInfo> iterator = files.iterator();
            while (iterator.hasNext()) {
                FileInfo info = iterator.next();
                if (!TextUtils.isEmpty(info.path) && filePaths.contains(info.path)) {
                    iterator.remove();
                }
            }
        }
        // Leaving edit mode clears the selection and hides the top delete button if the list is
        // now empty.
        setEditMode(false);
    }

    /**
     * 根据是否已选中的文件更新UI
     */
    private void updateSelectionUi() {
        // Delete is enabled only with a selection; with 3 items selected the title reads "已选中3项",
        // with none it shows the delete-folder title.
        deleteButton.setEnabled(selectedFiles.size() != 0);
        selectAllBox.setText(selectAllBox.isChecked() ? "取消" : "全选");
        if (selectedFiles.size() == 0) {
            titleBar.setTitle("删除" + dirName);
        } else {
            titleBar.setTitle("已选中" + selectedFiles.size() + "项");
        }
    }

    /**
     * 读取所有文件
     */
    private void loadFiles() {
        // The scanner's stopped flag is set before its folder map is read.
        MediaScanner scanner = MediaScanner.getInstance(FileImageActivity.this);
        scanner.setStopped(true);
        if (scanner.getFolderMap() != null) {
            files = scanner.getFolderMap().get(dirName);
        }
        // The same map instance is shared with the adapter, so edits here are what it draws;
        // loadFiles must run before any listener touches selectedFiles.
        selectedFiles = new HashMap<>();
        adapter = new ImageGridAdapter(FileImageActivity.this, files, selectedFiles);
        imageGrid.setAdapter(adapter);
        imageGrid.setEmptyView(emptyView);
        if (files != null && files.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            // An empty or missing list leaves edit mode off, which also hides the top delete
            // button.
            setEditMode(false);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Title tap first leaves edit mode; only outside edit mode does it close the screen.
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.isEditMode()) {
                    setEditMode(false);
                } else {
                    finish();
                }
            }
        });
        topDeleteButton = (ImageView) findViewById(R.id.iv_top_delete);
        topDeleteButton.setVisibility(View.VISIBLE);
        selectAllBox = (CheckBox) findViewById(R.id.cb_top_select_all);

        bottomBar = findViewById(R.id.bottom_delete);
        deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        imageGrid = (GridView) findViewById(R.id.gv_image);

        emptyView = findViewById(R.id.no_data);
        TextView noDateTextView = (TextView) emptyView.findViewById(R.id.tv_no_data);
        noDateTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_image, 0, 0);
        noDateTextView.setText("没有任何图片");

        // Index defaults to 0; the name stays "图片" when the scanner has no names or the index is
        // past the end.
        index = getIntent().getIntExtra("index", 0);
        ArrayList<String> names = MediaScanner.getInstance(this).getFolderNames();
        dirName = "图片";
        if (names != null && index < names.size()) {
            dirName = names.get(index);
        }
        titleBar.setTitle(dirName);
        ((TextView) findViewById(R.id.tv_file_type)).setText(dirName);
    }

    /**
     * 设置或取消编辑状态
     */
    private void setEditMode(boolean visible) {
        // Both entering and leaving edit mode start from an empty selection.
        if (selectedFiles != null) {
            selectedFiles.clear();
        }
        if (adapter != null) {
            adapter.updateEditState(visible, imageGrid.getLastVisiblePosition(), imageGrid.getCount());
        }
        if (visible) { // 编辑模式
            topDeleteButton.setVisibility(View.GONE);
            selectAllBox.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
            titleBar.setTitle("删除" + dirName);
        } else {
            if (files != null) {
                // The top delete button shows only when the folder still has files.
                topDeleteButton.setVisibility(files.size() == 0 ? View.GONE : View.VISIBLE);
            } else {
                topDeleteButton.setVisibility(View.GONE);
            }
            selectAllBox.setVisibility(View.GONE);
            selectAllBox.setChecked(false);
            selectAllBox.setText("全选");
            bottomBar.setVisibility(View.GONE);
            titleBar.setTitle(dirName);
        }

    }

    /**
     * Writes the flags into the launching intent itself and returns it with result code 0; both
     * deletion paths call this.
     */
    private void setResult() {
        Intent intent = this.getIntent();
        intent.putExtra("isDelete", true);
        intent.putExtra("dirName", dirName);
        this.setResult(0, intent);
    }

    private void confirmDelete(int count) {
        if (EmptyUtils.isMapEmpty(selectedFiles)) return;
        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this);
        // The count argument is replaced, so the dialog always shows the current selection size.
        count = selectedFiles.size();
        dialog.setContent(Html.fromHtml(getString(R.string.delete_alert_2, String.valueOf(count))));
        dialog.setOnDeleteListener(new ConfirmDeleteDialog.OnDeleteListener() {

            @Override
            public void onDelete() {
                // Deletion runs only when the user confirms in the dialog.
                deleteSelected();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored.
        if (data == null) return;
        if (requestCode == REQUEST_BIG_IMAGE && data.getBooleanExtra("isDelete", false)) {
            setResult();
            // Only redraws the grid from the current list; nothing is reloaded from the scanner
            // here.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // adapter is always set by loadFiles during onCreate, so this check does not meet null.
        if (adapter.isEditMode()) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_file_management) {
            finish();
        } else if (id == R.id.iv_top_delete) {//顶部删除按钮
            setEditMode(true);
        } else if (id == R.id.btn_bottom_delete) {
            confirmDelete(selectedFiles.size());
        } else if (id == R.id.cb_top_select_all) {
            // The checkbox has already toggled when the click arrives; checked fills every missing
            // position from 0 to size minus 1, unchecked clears all.
            if (selectAllBox.isChecked()) {
                // 选中全部文件
                int count = files.size();
                for (int i = 0; i < count; i++) {
                    if (!selectedFiles.containsKey(i)) {
                        selectedFiles.put(i, files.get(i));
                    }
                }
            } else {
                selectedFiles.clear();
            }
            // The adapter is told about the new selection and redrawn before the title and delete
            // button update.
            adapter.updateEditState(true, imageGrid.getLastVisiblePosition(), imageGrid.getCount());
            adapter.notifyDataSetChanged();
            updateSelectionUi();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_image_activity_layout);
        // initView must come first because loadFiles reads dirName and the grid, and the listeners
        // need the adapter and selection map that loadFiles creates.
        initView();// 初始化视图
        loadFiles();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Clears and drops the selection map that was shared with the adapter.
        if (selectedFiles != null) {
            selectedFiles.clear();
            selectedFiles = null;
        }
        super.onDestroy();
    }
}
