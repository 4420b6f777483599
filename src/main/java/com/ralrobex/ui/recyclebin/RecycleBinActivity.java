/*
 * Shows the recycle bin through a PicRecycleBinFragment and keeps the user's selection in
 * selectedFiles, which the fragment changes through SelectionListener callbacks. Each change
 * refreshes the restore and delete labels with the count and the total size. Restore and confirmed
 * delete hand the selection to the RecycleBinManager. They then copy the paths out, clear the list
 * and pass the paths to the first page whose canRecover is true. Select-all flips the check image
 * and forwards the new state to that same page.
 */
package com.ralrobex.ui.recyclebin;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.util.ActivityUtils2;
import com.ralrobex.util.EmptyUtils;
import com.ralrobex.util.ToastUtils;
import com.syridor.live.support.ConfirmDeleteDialog;
import com.syridor.live.support.DataLoader;
import com.syridor.live.support.PicRecycleBinFragment;
import com.syridor.live.support.RecycleBinManager;
import com.syridor.live.support.ReportParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecycleBinActivity extends ImmersiveActivity implements View.OnClickListener, SelectionListener {

    private ImageView imgCheckAll;
    private TextView tvCheckAll;
    private LinearLayout llButLayout;
    private TextView tvDelete, tvReset;
    private FrameLayout flContainer;
    private PicRecycleBinFragment recycleFragment;

    /**
     * Every callback shares this list; adds keep it unique by path because onSelectionChanged
     * filters duplicates before appending.
     */
    private List<File> selectedFiles = new LinkedList<>();
    /**
     * Pages that receive processFiles and setSelectAll; setupFragment adds the single fragment
     * here.
     */
    private List<RecyclePage> pages = new ArrayList<>();

    private void recoverFiles() {
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            ToastUtils.showShortToast(getApplicationContext(), getString(R.string.please_select_pic));
            return;
        }

        // The manager gets the full selection before the list is cleared further down.
        RecycleBinManager.getRecycleBin().recoverFiles(this, selectedFiles, null);

        if (pages == null) {
            return;
        }

        ToastUtils.showLongToast(getApplicationContext(), getString(R.string.recovered));
        for (RecyclePage page : pages) {
            if (page == null || !page.canRecover()) {
                continue;
            }

            if (selectedFiles == null) {
                continue;
            }

            // The paths are copied out first because selectedFiles is emptied next and the page is
            // told by path strings.
            List<String> pathList = new ArrayList<>(selectedFiles.size());
            for (File pathItem : selectedFiles) {
                if (pathItem == null) {
                    continue;
                }
                pathList.add(pathItem.getPath());
            }
            // Cleared before updateButtons so the labels fall back to their text without a count.
            selectedFiles.clear();
            updateButtons();
            // true marks a restore; onDelete passes false at the same step.
            page.processFiles(pathList, true);
            // Only the first recoverable page is told.
            break;
        }

    }



    private void setupFragment() {
        // After recreation the fragment manager already holds the fragment, so it is reused, and
        // only a fresh instance is committed, which avoids a second copy.
        Object existing = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        boolean restored = existing instanceof PicRecycleBinFragment;
        recycleFragment = restored ? (PicRecycleBinFragment) existing : PicRecycleBinFragment.newInstance();
        // Set in both cases so that callbacks reach this activity instance.
        recycleFragment.setSelectionListener(this);
        pages.add(recycleFragment);
        if (!restored) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, recycleFragment).commit();
        }
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(RecycleBinActivity.this);
        imgCheckAll = findViewById(R.id.img_check_all);
        tvCheckAll = findViewById(R.id.tv_check_all);
        flContainer = findViewById(R.id.fl_container);
        tvDelete = findViewById(R.id.tv_delete);
        tvReset = findViewById(R.id.tv_reset);
        llButLayout = findViewById(R.id.ll_but_layout);
        imgCheckAll.setOnClickListener(this);
        tvCheckAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvReset.setOnClickListener(this);
    }

    private void onDelete() {
        // This runs only from the dialog listener set in confirmDelete, which has already rejected
        // an empty selection.
        RecycleBinManager.getRecycleBin().deleteFiles(selectedFiles, null);
        if (pages == null) {
            return;
        }

        ToastUtils.showShortToast(getApplicationContext(), getString(R.string.deleted));
        for (RecyclePage page : pages) {
            if (page == null || !page.canRecover()) {
                continue;
            }

            if (selectedFiles == null) {
                continue;
            }

            List<String> pathList = new ArrayList<>(selectedFiles.size());
            for (File pathItem : selectedFiles) {
                if (pathItem == null) {
                    continue;
                }
                pathList.add(pathItem.getPath());
            }
            selectedFiles.clear();
            updateButtons();
            // false tells the page that the paths were deleted, not restored.
            page.processFiles(pathList, false);
            break;
        }
    }

    private void updateButtons() {
        if (selectedFiles == null || tvReset == null || tvDelete == null) {
            return;
        }

        // Example: files of 1,000 and 2,000 bytes give a restore label with count 2 and a delete
        // label with 3,000 bytes formatted by FileSizeFormatter.
        int sum = selectedFiles.size();
        long totalSize = 0;
        for (File pathItem : selectedFiles) {
            if (pathItem == null) {
                continue;
            }
            // File.length returns 0 for a file that no longer exists, so such entries add nothing.
            totalSize += pathItem.length();
        }

        if (sum > 0) {
            tvReset.setText("恢复" + sum + "张");
            tvDelete.setText("删除" + FileSizeFormatter.formatSize(totalSize));
        } else {
            tvReset.setText("恢复");
            tvDelete.setText("删除");
        }
    }

    private void confirmDelete() {
        // An empty selection shows a prompt toast instead of the dialog.
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            ToastUtils.showShortToast(getApplicationContext(), getString(R.string.please_select_pic));
            return;
        }
        //弹窗确认删除
        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this);
        // The alert string is parsed as HTML so that markup in the resource is rendered.
        dialog.setContent(Html.fromHtml(getString(R.string.delete_alert)));
        dialog.setOnDeleteListener(this::onDelete);
        dialog.show();
    }

    /**
     * The page calls this when its list turns empty or non-empty; while nothing is listed, the
     * select-all controls and the button bar are hidden.
     */
    @Override
    public void onEmptyStateChanged(boolean empty) {
        if (imgCheckAll != null) {
            imgCheckAll.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (tvCheckAll != null) {
            tvCheckAll.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (llButLayout != null) {
            llButLayout.setVisibility(empty ? View.GONE :View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();

        } else if (id == R.id.img_check_all || id == R.id.tv_check_all) {
            // The check image's selected state is the only record of select-all, so it is read
            // before the page is told and flipped afterwards.
            boolean selected = imgCheckAll.isSelected();
            //全选或者全部不选
            for (RecyclePage page : pages) {
                if (page.canRecover()) {
                    page.setSelectAll(!selected);
                    break;
                }
            }
            imgCheckAll.setSelected(!selected);
            new ReportParams.Builder().setType("recyclepic").setPageName("list").setPosition("selectall").setActionId(selected ? "close" : "open");

        } else if (id == R.id.tv_delete) {
            confirmDelete();

        } else if (id == R.id.tv_reset) {
            recoverFiles();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycle_bin);

        initView();
        setupFragment();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Merges a batch into or out of selectedFiles, then refreshes the buttons. It returns early
     * when the activity is no longer valid or the batch is empty.
     */
    @Override
    public void onSelectionChanged(List<File> files, boolean added) {
        if (ActivityUtils2.isFragmentActivityInvalid(this)) {
            return;
        }

        if (EmptyUtils.isCollectionEmpty(files) || EmptyUtils.isCollectionNull(selectedFiles)) {
            return;
        }

        if (added) {
            // When adding, files already selected by path are removed from the caller's own list;
            // for example, selected [a] and incoming [a, b] leave [b] to append.
            Iterator<File> iterator = files.iterator();
            while (iterator.hasNext()) {
                File next = iterator.next();
                if (next == null) {
                    continue;
                }

                for (File selectedFile : selectedFiles) {
                    if (selectedFile == null) {
                        continue;
                    }
                    if (TextUtils.equals(selectedFile.getPath(), next.getPath())) {
                        iterator.remove();
                        break;
                    }
                }
            }

            selectedFiles.addAll(files);

        } else {
            // When removing, each incoming path drops at most one matching entry, which is enough
            // because adds keep paths unique.
            for (File file : files) {
                String path = file.getPath();
                Iterator<File> iterator = selectedFiles.iterator();
                while (iterator.hasNext()) {
                    File next = iterator.next();
                    if (next == null) {
                        continue;
                    }

                    if (TextUtils.equals(path, next.getPath())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        updateButtons();

    }

    /**
     * Contract for a list in the bin: canRecover decides whether the activity targets it, and
     * processFiles receives the handled paths with a flag for restore or delete.
     */
    public interface RecyclePage {
        boolean canRecover();

        void processFiles(List<String> selectedPaths, boolean imported);

        void setSelectAll(boolean selectAll);

        DataLoader<? extends RecyclableInfo> getItems();
    }
}
