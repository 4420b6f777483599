/*
 * Shows the document files known to a shared MediaScanner as a date-sorted list, and lets the user
 * open one or select several and delete them in the background. The activity registers as a
 * scanner observer in initView and unregisters in onDestroy. Each scanner event arrives through
 * update, is posted to ActivityHandler, and leads to loadDocuments, which copies the scanner's
 * list into documents and switches between list, empty view and loading view. Selections live in
 * selectedItems, keyed by list position and shared with FileAdapter. setEditMode clears them on
 * every switch into or out of edit mode.
 */
package com.ralrobex.ui.filebrowser;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.widget.DialogUtils;
import com.ralrobex.ui.widget.TitleBar;
import com.ralrobex.util.BackgroundTask;
import com.syridor.live.support.EventObservable;
import com.syridor.live.support.FileInfo;
import com.syridor.live.support.ScanCallback2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileDocumentsActivity extends BaseLoadingActivity implements View.OnClickListener, ScanCallback2 {

    /**
     * Backs the adapter, which received this same instance in initView, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<FileInfo> documents;
    /**
     * Maps list position to the selected entry and is shared with the adapter, so its keys are
     * only valid while documents keeps the same order.
     */
    private Map<Integer, FileInfo> selectedItems;
    private FileAdapter adapter;
    private ListView listView;
    private View noDataView;
    private TitleBar titleBar;
    private ImageView deleteIcon;
    private ImageView loadingIcon;
    private TextView deleteButton;
    private CheckBox selectAllCheckBox;
    private View bottomDeleteBar;
    private Dialog loadingDialog;
    private Dialog confirmDialog;

    /**
     * True when the scanner was idle at the last load, or after event 2; long-press selection and
     * the empty view after deletion both require it.
     */
    private boolean loaded = false;

    private Handler handler = new ActivityHandler(this);

    /**
     * Holds the activity weakly so queued messages don't keep a finished activity reachable; a
     * message arriving after it is collected is dropped.
     */
    private static class ActivityHandler extends Handler {

        WeakReference<FileDocumentsActivity> activityRef;

        public ActivityHandler(FileDocumentsActivity activity) {
            activityRef = new WeakReference<FileDocumentsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FileDocumentsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Event 2 reloads, shows the delete icon and marks loading done; event 1 reloads with
            // the delete icon hidden and disabled, leaving loaded as loadDocuments set it.
            if (msg.what == 2) {
                activity.loadDocuments();
                activity.deleteIcon.setEnabled(true);
                activity.deleteIcon.setVisibility(View.VISIBLE);
                activity.loaded = true;
            } else if (msg.what == 1) {
                activity.loadDocuments();
                activity.deleteIcon.setEnabled(false);
                activity.deleteIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_management_base_other_file_layout);

        initView();
        // Takes whatever the scanner already holds; later changes arrive through update.
        loadDocuments();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the scanner no longer calls back into this destroyed activity.
        if (MediaScanner.getInstance(getApplicationContext()) != null) {
            MediaScanner.getInstance(getApplicationContext()).deleteObserver(this);
        }
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
        if (documents != null) {
            documents.clear();
            documents = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    /**
     * loadingView and loadingProgressView are inherited fields, so this must run before any
     * showLoading or hideLoading call.
     */
    private void bindViews() {
        loadingView = findViewById(R.id.fl_loading);
        loadingProgressView = findViewById(R.id.pb_loading);
        showLoading();
    }

    private void initView() {
        bindViews();
        TextView fileType = (TextView) findViewById(R.id.tv_file_type);
        fileType.setText(R.string.category_document);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.file_manager);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title acts as back: it leaves edit mode if active, otherwise closes the
                // activity.
                if (adapter == null || !adapter.isEditMode()) {
                    finish();
                } else {
                    setEditMode(false);
                }
            }
        });

        deleteIcon = (ImageView) findViewById(R.id.iv_top_delete);
        loadingIcon = (ImageView) findViewById(R.id.iv_top_loading);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_top_select_all);
        bottomDeleteBar = findViewById(R.id.bottom_delete);
        deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        listView = (ListView) findViewById(R.id.lv_list);
        noDataView = findViewById(R.id.no_data);
        TextView noDataText = (TextView) noDataView.findViewById(R.id.tv_no_data);
        noDataText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        noDataText.setText(R.string.document_dir_empty);
        documents = new ArrayList<FileInfo>();
        selectedItems = new HashMap<Integer, FileInfo>();

        adapter = new FileAdapter(this, documents, selectedItems);
        listView.setAdapter(adapter);

        // Registered last, after documents and adapter exist, since every event reloads into them.
        MediaScanner.getInstance(getApplicationContext()).addObserver(this);
    }

    /**
     * Copies documents and selectedItems on the main thread in onPreExecute, deletes each selected
     * file in doInBackground while removing it from the copy, then puts the copy back into
     * documents in onPostExecute. The background thread therefore never touches the lists the
     * adapter reads.
     */
    private void deleteSelected() {
        new BackgroundTask<Void, Void, Void>() {

            private ArrayList<FileInfo> snapshot;
            private Map<Integer, FileInfo> toDelete;
            // Only files whose deletion succeeded; used afterwards to prune the scanner's cached
            // list.
            private final ArrayList<FileInfo> deleted = new ArrayList<FileInfo>();
            @Override
            protected void onPostExecute(Void result) {
                // The entries are also removed from the scanner's cache, so a later reload doesn't
                // bring the deleted files back.
                ArrayList<FileInfo> cached = MediaScanner.getInstance(getApplicationContext()).getDocFiles(FileSorter.SortMethod.date);
                if (cached != null) {
                    // removeAll matches by equals, so cached entries equal to deleted ones
                    // disappear even if they are different objects.
                    cached.removeAll(deleted);
                }
                if (FileDocumentsActivity.this == null || FileDocumentsActivity.this.isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The empty view appears only if loading had finished, so an empty list during a
                // scan isn't reported as an empty folder.
                if ((snapshot == null || snapshot.size() == 0) && loaded) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (documents != null && snapshot != null) {
                    documents.clear();
                    documents.addAll(snapshot);
                }
                // Leaving edit mode also clears the selection, whose position keys would now point
                // at shifted rows.
                setEditMode(false);
            }

            @Override
            protected void onPreExecute() {
                if (loadingDialog == null) {
                    loadingDialog = DialogUtils.showLoadingDialog(FileDocumentsActivity.this);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();

                if (documents != null) {
                    snapshot = new ArrayList<FileInfo>(documents);
                }
                if (selectedItems != null) {
                    toDelete = new HashMap<Integer, FileInfo>(selectedItems);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Without a copied selection there is nothing to delete.
                if (toDelete == null) {
                    return null;
                }
                Iterator<Map.Entry<Integer, FileInfo>> iterator = toDelete.entrySet().iterator();
                while (iterator.hasNext() && snapshot != null) {
                    Map.Entry<Integer, FileInfo> entry = iterator.next();
                    if (entry != null && entry.getValue() != null) {
                        // Only a successful delete removes the entry from the copy; with three
                        // selected and one failing, that one stays listed after onPostExecute.
                        if (FileBrowserUtils.deleteFile(FileDocumentsActivity.this, entry.getValue().path, entry.getValue().name, FileQueryBuilder.FileCategory.Doc)) {
                            if (entry.getValue() != null) {
                                snapshot.remove(entry.getValue());
                            }
                            deleted.add(entry.getValue());
                        }
                    }
                }
                return null;
            }
        }.execute();
    }

    private void loadDocuments() {
        if (isFinishing()) {
            return;
        }
        MediaScanner scanner = MediaScanner.getInstance(getApplicationContext());
        // The result counts as complete only when the scanner is not still scanning.
        loaded = !scanner.isScanning();
        FileSorter.SortMethod sortBy = FileSorter.SortMethod.date;
        ArrayList<FileInfo> files = scanner.getDocFiles(sortBy);
        // If the scanner returns null, documents keeps its previous contents and the view logic
        // below runs on them.
        if (files != null && documents != null) {
            documents.clear();
            documents.addAll(files);
            FileSorter sorter = new FileSorter();
            Collections.sort(documents, sorter.getComparator(sortBy));
        }
        hideLoading();
        if (documents != null && documents.size() > 0) {
            // The delete icon is offered only once the data is complete.
            if (loaded) {
                deleteIcon.setVisibility(View.VISIBLE);
            }
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            hideLoading();
            if (!scanner.isScanning()) {
                loadingIcon.clearAnimation();
                loadingIcon.setVisibility(View.GONE);
            } else {
                loadingIcon.setVisibility(View.VISIBLE);
                // Starts the spinner only when none is attached, so repeated loads during a scan
                // don't restart it.
                if (loadingIcon.getAnimation() == null) {
                    Animation rotateAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.about_update_loading_rotate);
                    LinearInterpolator lin = new LinearInterpolator();
                    rotateAnimation.setInterpolator(lin);
                    loadingIcon.startAnimation(rotateAnimation);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (documents != null && documents.size() == 0 && scanner.isScanning()) {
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

    /**
     * The delete button is enabled only with at least one selection; the title carries the count,
     * so three selections put 3 into the title.
     */
    private void updateSelectionState() {
        deleteButton.setEnabled(selectedItems.size() != 0);
        selectAllCheckBox.setText(selectAllCheckBox.isChecked() ? "取消" : "全选");
        if (selectedItems.size() == 0) {
            titleBar.setTitle("删除文档");
        } else {
            titleBar.setTitle("已选中" + selectedItems.size() + "项");
        }
    }

    private void setListeners() {
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        adapter.setOnSelectionChangedListener(new FileAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                // The select-all box is checked exactly when every row is selected, such as 4 of
                // 4.
                selectAllCheckBox.setChecked(selectedItems.size() == documents.size());
                updateSelectionState();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Outside edit mode a click opens the file by its path and MIME type; any
                // Throwable from opening is swallowed.
                if (!adapter.isEditMode()) {
                    try {
                        FileBrowserUtils.openFile(FileDocumentsActivity.this, documents.get(position).path, documents.get(position).mimeType);
                    } catch (Throwable  e) {
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Enters edit mode with the pressed row already selected. It calls
                // adapter.setEditMode directly because this class's setEditMode would clear the
                // selection just made.
                if (!adapter.isEditMode() && loaded) {
                    selectedItems.put(position, documents.get(position));
                    selectAllCheckBox.setChecked(selectedItems.size() == documents.size());
                    deleteIcon.setVisibility(View.GONE);
                    selectAllCheckBox.setVisibility(View.VISIBLE);
                    bottomDeleteBar.setVisibility(View.VISIBLE);
                    updateSelectionState();
                    adapter.setEditMode(true);
                    return true;
                }
                // Returning false leaves the long press unconsumed when already editing or still
                // loading.
                return false;
            }
        });

    }

    private void showDeleteConfirm(int selectedCount) {
        confirmDialog = com.ralrobex.util.DialogUtils.createTwoButtonDialog(
                this, R.layout.dialog_filedelete,
                "提示", "确认要删除选中的" + selectedCount + "项?", getString(R.string.yes_zh),
                getString(R.string.no_zh), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both buttons close the dialog; only this one starts deleteSelected,
                        // which copies the selection as it stands at that moment.
                        confirmDialog.cancel();
                        deleteSelected();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.cancel();
                    }
                });
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and only closes the activity when not editing.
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
        } else if (id == R.id.iv_top_delete) {
            setEditMode(true);
        } else if (id == R.id.btn_bottom_delete) {
            showDeleteConfirm(selectedItems.size());
        } else if (id == R.id.cb_top_select_all) {
            // Checking fills in missing positions: with 5 documents and position 1 selected,
            // positions 0, 2, 3 and 4 are added, giving 5. Unchecking clears them all.
            if (selectAllCheckBox.isChecked()) {
                final int filesSize = documents.size();
                for (int i = 0; i < filesSize; i++) {
                    if (!selectedItems.containsKey(i)) {
                        selectedItems.put(i, documents.get(i));
                    }
                }
            } else {
                selectedItems.clear();
            }
            adapter.notifyDataSetChanged();
            updateSelectionState();
        }
    }

    /**
     * Clears the selection in both directions, so entering edit mode from the delete icon always
     * starts with nothing selected and the delete button disabled.
     */
    private void setEditMode(boolean value) {
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (adapter != null) {
            adapter.setEditMode(value);
        }
        if (value) {
            deleteIcon.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.VISIBLE);
            bottomDeleteBar.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
            titleBar.setTitle("删除文档");
        } else {
            // The icon is hidden only for a list known to be empty; a null list still shows it.
            deleteIcon.setVisibility(documents != null && documents.size() == 0 ? View.GONE :View.VISIBLE);
            selectAllCheckBox.setVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setText("全选");
            bottomDeleteBar.setVisibility(View.GONE);
            titleBar.setTitle("文件管理");
        }
    }

    @Override
    public void update(EventObservable observable, Object data) {
        if (data != null && data instanceof Integer) {
            Integer event = (Integer) data;
            if (event == 2) {
                handler.sendEmptyMessage(2);
            } else if (event == 1) {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
