/*
 * Lists the zip files reported by MediaScanner and lets the user select and delete them. onCreate
 * builds the views, registers this activity as a scanner observer, loads the date-sorted zip list
 * into fileList and then wires the listeners. Scanner notifications reach update(), which passes
 * codes 1 and 2 to ActivityHandler; the handler reloads the list and shows or hides the top delete
 * icon. Edit mode starts from the top icon or a long press. The selection lives in selectedItems,
 * keyed by list position and shared with FileAdapter. Confirmed deletes run in a BackgroundTask
 * that removes the deleted entries from fileList and from the scanner's returned list.
 */
package com.ralrobex.ui.filebrowser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.widget.DialogUtils;
import com.ralrobex.ui.widget.TitleBar;
import com.ralrobex.util.ActivityUtils2;
import com.ralrobex.util.BackgroundTask;
import com.syridor.live.support.FileInfo;
import com.syridor.live.support.ScanCallback2;
import com.syridor.live.support.EventObservable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FilePackageActivity extends BaseLoadingActivity implements View.OnClickListener, ScanCallback2 {
    private TitleBar titleBar;
    private ListView listView;
    private Dialog loadingDialog;
    private View noDataView;

    private ImageView topDeleteIcon;
    private ImageView loadingIcon;
    private CheckBox selectAllBox;
    private View bottomDeleteLayout;
    private TextView bottomDeleteButton;
    /**
     * Maps list position to FileInfo. The same map instance is handed to FileAdapter, so
     * selections made here or in the adapter are seen by both; setEditMode clears it on every
     * call.
     */
    private Map<Integer, FileInfo> selectedItems;
    /**
     * Backing list of fileAdapter. It is only changed in place (clear/addAll/remove), so the
     * adapter's reference stays valid.
     */
    private ArrayList<FileInfo> fileList;
    private FileAdapter fileAdapter;
    private Dialog deleteDialog;

    /**
     * Gates the long-press entry into edit mode and the top delete icon. loadFiles sets it to
     * false while the scanner is still scanning; message 2 forces it to true.
     */
    private boolean deletable = false;

    private Handler handler = new ActivityHandler(this);

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * activity alive; if the activity is gone the message is dropped.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<FilePackageActivity> activityRef;

        public ActivityHandler(FilePackageActivity activity) {
            this.activityRef = new WeakReference<FilePackageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FilePackageActivity activity = this.activityRef.get();
            if (activity != null) {
                // Code 2 reloads the list and then enables deletion, overriding the deletable
                // value that loadFiles just derived from isScanning().
                if (msg.what == 2) {
                    activity.loadFiles();
                    activity.topDeleteIcon.setVisibility(View.VISIBLE);
                    activity.topDeleteIcon.setEnabled(true);
                    activity.deletable = true;
                } else if (msg.what == 1) {
                    activity.loadFiles();
                    activity.topDeleteIcon.setVisibility(View.GONE);
                    activity.topDeleteIcon.setEnabled(false);
                }
            }
        }
    }

    /**
     * Clears the selection on both entering and leaving, so each edit session starts empty; the
     * bottom delete button stays disabled until updateSelectionState sees at least one selected
     * item.
     */
    private void setEditMode(boolean editMode) {
        if (this.selectedItems != null) {
            this.selectedItems.clear();
        }

        if (this.fileAdapter != null) {
            this.fileAdapter.setEditMode(editMode);
        }

        if (editMode) {
            this.topDeleteIcon.setVisibility(View.GONE);
            this.selectAllBox.setVisibility(View.VISIBLE);
            this.bottomDeleteLayout.setVisibility(View.VISIBLE);
            this.bottomDeleteButton.setEnabled(false);
            this.titleBar.setTitle("删除压缩包");
        } else {
            // Reads fileList, so this must not run before initView has created it; the icon is
            // offered again only if files remain.
            this.topDeleteIcon.setVisibility(fileList.size() == 0 ? View.GONE : View.VISIBLE);
            this.selectAllBox.setVisibility(View.GONE);
            this.selectAllBox.setChecked(false);
            this.selectAllBox.setText("全选");
            this.bottomDeleteLayout.setVisibility(View.GONE);
            this.titleBar.setTitle("文件管理");
        }
    }

    /**
     * Looks up the loading views held by BaseLoadingActivity before showLoading() is called;
     * loadFiles later hides this state with hideLoading().
     */
    private void findLoadingViews() {
        this.loadingView = findViewById(R.id.fl_loading);
        this.loadingProgressView = findViewById(R.id.pb_loading);

        showLoading();
    }

    @SuppressLint("UseSparseArrays")
    private void initView() {
        findLoadingViews();

        TextView fileTypeTextView = (TextView) findViewById(R.id.tv_file_type);
        fileTypeTextView.setText(R.string.category_zip);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // A title tap leaves edit mode first, and closes the screen only when not editing.
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FilePackageActivity.this.fileAdapter != null && FilePackageActivity.this.fileAdapter.isEditMode()) {
                    FilePackageActivity.this.setEditMode(false);
                } else {
                    FilePackageActivity.this.finish();
                }
            }
        });
        titleBar.setTitle(R.string.file_manager);

        this.topDeleteIcon = (ImageView) findViewById(R.id.iv_top_delete);
        this.loadingIcon = (ImageView) findViewById(R.id.iv_top_loading);
        this.selectAllBox = (CheckBox) findViewById(R.id.cb_top_select_all);
        this.bottomDeleteLayout = findViewById(R.id.bottom_delete);
        this.bottomDeleteButton = (TextView) findViewById(R.id.btn_bottom_delete);

        this.listView = (ListView) findViewById(R.id.lv_list);

        noDataView = findViewById(R.id.no_data);
        TextView tv = (TextView) noDataView.findViewById(R.id.tv_no_data);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_package, 0, 0);
        tv.setText(R.string.zip_dir_empty);

        // The list and the map created here are the shared instances passed to FileAdapter; later
        // code mutates them rather than replacing them.
        this.fileList = new ArrayList<FileInfo>();
        this.selectedItems = new HashMap<Integer, FileInfo>();
        this.fileAdapter = new FileAdapter(this, this.fileList, this.selectedItems);
        this.listView.setAdapter(fileAdapter);

        // Subscribes to scanner callbacks delivered through update(); onDestroy removes the
        // subscription.
        MediaScanner.getInstance(this.getApplicationContext()).addObserver(this);
    }

    private void deleteSelectedFiles() {
        new BackgroundTask<Void, Void, Void>() {
            private Map<Integer, FileInfo> toDelete;
            private final ArrayList<FileInfo> deleted = new ArrayList<FileInfo>();

            @Override
            protected void onPostExecute(Void result) {
                // Removes the deleted entries from the list returned by getZipFiles and from
                // fileList. This runs before the validity check, so it happens even if the
                // activity is finishing.
                ArrayList<FileInfo> cached = MediaScanner.getInstance(FilePackageActivity.this.getApplicationContext()).getZipFiles(FileSorter.SortMethod.date);
                for (FileInfo info : deleted) {
                    if (fileList != null) {
                        fileList.remove(info);
                    }
                    if (cached != null) {
                        cached.remove(info);
                    }
                }

                if (ActivityUtils2.isFragmentActivityInvalid(FilePackageActivity.this)) {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                fileAdapter.notifyDataSetChanged();

                // Shows the empty view only when deletion is allowed, that is, when scanning is
                // not in progress.
                if (fileList.size() == 0 && deletable) {
                    noDataView.setVisibility(View.VISIBLE);
                }

                // Clears the selection and restores the normal title and toolbar after the delete.
                setEditMode(false);
            }

            @Override
            protected void onPreExecute() {
                // Copies the selection on the UI thread, so the background loop iterates a
                // snapshot rather than the live map the UI can change.
                toDelete = new HashMap<Integer, FileInfo>(selectedItems);
                // Creates the dialog once and reuses it. It is not cancelable, so the user cannot
                // dismiss it while files are being deleted.
                if (loadingDialog == null) {
                    loadingDialog = DialogUtils.showLoadingDialog(FilePackageActivity.this);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                Iterator<Map.Entry<Integer, FileInfo>> ite = toDelete.entrySet().iterator();
                // Records each file that deleteFile reports as deleted. Files that fail stay in
                // the list; the loop stops early if fileList becomes null.
                while (ite.hasNext() && fileList != null) {
                    FileInfo info = ite.next().getValue();
                    if (info != null && FileBrowserUtils.deleteFile(FilePackageActivity.this, info.path, info.name, FileQueryBuilder.FileCategory.Zip)) {
                        deleted.add(info);
                    }
                }

                return null;
            }
        }.execute();
    }

    /**
     * Returns early if the activity is invalid. If the scanner returns null, fileList keeps its
     * old contents. Three outcomes follow: a non-empty list shows the list, with the spinning icon
     * while scanning; an empty list during a scan shows the loading view; otherwise the empty view
     * is shown and edit mode is left.
     */
    private void loadFiles() {
        if (ActivityUtils2.isFragmentActivityInvalid(this)) {
            return;
        }

        MediaScanner scanner = MediaScanner.getInstance(getApplicationContext());
        deletable = !scanner.isScanning();

        ArrayList<FileInfo> files = scanner.getZipFiles(FileSorter.SortMethod.date);
        if (files != null && fileList != null) {
            fileList.clear();
            fileList.addAll(files);
            FileSorter sorter = new FileSorter();
            Collections.sort(fileList, sorter.getComparator(FileSorter.SortMethod.date));
        }

        hideLoading();
        if (fileList != null && fileList.size() > 0) {
            if (deletable) {
                topDeleteIcon.setVisibility(View.VISIBLE);
            }
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            hideLoading();
            if (!scanner.isScanning()) {
                loadingIcon.clearAnimation();
                loadingIcon.setVisibility(View.GONE);
            } else {
                loadingIcon.setVisibility(View.VISIBLE);
                // Starts the rotation only if none is attached, so repeated reloads during a scan
                // do not restart it.
                if (loadingIcon.getAnimation() == null) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.about_update_loading_rotate);
                    animation.setInterpolator(new LinearInterpolator());
                    loadingIcon.startAnimation(animation);
                }
            }

            BaseAdapter adapter = fileAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // For example, 0 files while the scanner is still running shows loading instead of the
            // empty message, since more files may still arrive.
            if (fileList != null && fileList.size() == 0 && scanner.isScanning()) {
                showLoading();
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                hideLoading();
                loadingIcon.setVisibility(View.GONE);

                setEditMode(false);
            }
        }
    }

    /**
     * The bottom button is enabled only with at least one selection. The select-all label switches
     * with its checked state, and the title shows the count: 3 selected puts 3 into the title, 0
     * restores the edit-mode title.
     */
    private void updateSelectionState() {
        bottomDeleteButton.setEnabled(selectedItems.size() != 0);
        selectAllBox.setText(selectAllBox.isChecked() ? "取消" : "全选");

        if (selectedItems.size() == 0) {
            titleBar.setTitle("删除压缩包");
        } else {
            titleBar.setTitle("已选中" + selectedItems.size() + "项");
        }
    }

    private void setListeners() {
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        topDeleteIcon.setOnClickListener(this);
        bottomDeleteButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);

        fileAdapter.setOnSelectionChangedListener(new FileAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                // Select-all is checked only when every row is selected, for example 5 of 5.
                selectAllBox.setChecked(selectedItems.size() == fileList.size());
                updateSelectionState();
            }
        });

        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Enters edit mode only when not already editing and deletion is allowed. Unlike
                // setEditMode, it does not clear the selection, so the pressed row stays selected.
                // Returning true consumes the press; false lets it pass.
                if (!fileAdapter.isEditMode() && deletable) {
                    selectedItems.put(position, fileList.get(position));
                    selectAllBox.setChecked(selectedItems.size() == fileList.size());
                    topDeleteIcon.setVisibility(View.GONE);
                    selectAllBox.setVisibility(View.VISIBLE);
                    bottomDeleteLayout.setVisibility(View.VISIBLE);
                    updateSelectionState();

                    fileAdapter.setEditMode(true);
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Both buttons first cancel the dialog held in deleteDialog. Only the confirm button then
     * starts deleteSelectedFiles, and count is shown in the prompt.
     */
    private void showDeleteConfirm(int count) {
        deleteDialog = com.ralrobex.util.DialogUtils.createTwoButtonDialog(this, R.layout.dialog_filedelete,
                "提示", "确认要删除选中的" + count + "项?", getString(R.string.yes_zh),
                getString(R.string.no_zh), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FilePackageActivity.this.deleteDialog.cancel();
                        FilePackageActivity.this.deleteSelectedFiles();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FilePackageActivity.this.deleteDialog.cancel();
                    }
                });

        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first and closes the screen only when not editing.
        if (fileAdapter.isEditMode()) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_file_management) {
            this.finish();
        } else if (id == R.id.iv_top_delete) {
            setEditMode(true);
        } else if (id == R.id.btn_bottom_delete) {
            showDeleteConfirm(selectedItems.size());
        } else if (id == R.id.cb_top_select_all) {
            // Checking adds every position from 0 to size-1 that is not yet selected; unchecking
            // clears all. notifyDataSetChanged then redraws the row checkboxes.
            if (selectAllBox.isChecked()) {
                int fileSize = fileList.size();
                for (int i = 0; i < fileSize; i++) {
                    if (!selectedItems.containsKey(i)) {
                        selectedItems.put(i, fileList.get(i));
                    }
                }
            } else {
                selectedItems.clear();
            }
            fileAdapter.notifyDataSetChanged();
            updateSelectionState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_management_base_other_file_layout);

        initView();
        loadFiles();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before clearing state, so the scanner stops calling back into this activity.
        // The shared collections are emptied and the adapter is released before super.onDestroy().
        if (MediaScanner.getInstance(this.getApplicationContext()) != null) {
            MediaScanner.getInstance(this.getApplicationContext()).removeObserver(this);
        }
        if (this.selectedItems != null) {
            this.selectedItems.clear();
        }
        if (this.fileList != null) {
            this.fileList.clear();
        }
        if (this.fileAdapter != null) {
            this.fileAdapter.release();
        }
        super.onDestroy();
    }

    // Scanner notifications are forwarded to the UI thread as handler messages 1 and 2
    @Override
    public void update(EventObservable observable, Object data) {
        // Any other payload, or a non-Integer one, is ignored.
        if (data != null && data instanceof Integer) {
            Integer message = (Integer) data;
            if (message.intValue() == 2) {
                handler.sendEmptyMessage(2);
            } else if (message.intValue() == 1) {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
