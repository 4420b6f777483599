/*
 * Shows the picture entries of a recycle bin in a three-column grid, keeps its own list of those
 * entries, and reports checked files to a SelectionListener host. The fragment registers with the
 * loader in onCreate and unregisters in onDestroy. onCreateView builds the views, resets the
 * adapter and asks the loader to load, and the onDataChanged callback then replaces the items and
 * either shows the empty state or refreshes the grid. The host calls processFiles to drop
 * recovered or deleted paths and setSelectAll to toggle every entry; both change the items in
 * place before refreshList hands them to the adapter.
 */
package com.syridor.live.support;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ralrobex.R;
import com.ralrobex.ui.recyclebin.RecyclableInfo;
import com.ralrobex.ui.recyclebin.RecycleBinActivity;
import com.ralrobex.ui.recyclebin.SelectionListener;
import com.ralrobex.util.EmptyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PicRecycleBinFragment extends BaseFragment implements DataLoader.DataListener<RecyclableInfo>, RecycleBinActivity.RecyclePage {
    private SelectionListener selectionListener;
    private View emptyView;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private RecycleBinPreviewAdapter adapter;
    private List<RecyclableInfo> items;
    /**
     * Fetched by type 0 and cast; it may be null, which every use checks, and getItems then falls
     * back to the manager's default recycle bin.
     */
    private final DataLoader<RecyclableInfo> loader = (DataLoader<RecyclableInfo>) RecycleBinManager.getRecycleBinByType(0);

    /**
     * emptyView and emptyText are only set in onCreateView, so this needs the view to exist; the
     * listener is told whether the page is now empty.
     */
    private void showEmptyState(boolean isShow, String text) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(text);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (selectionListener != null) {
            selectionListener.onEmptyStateChanged(isShow);
        }
    }

    /**
     * While the adapter is null, this builds the grid: 3 columns, 9dp of spacing converted to
     * pixels, and change animations turned off so that toggling a selection does not cross-fade
     * the cell. Later calls hand the current items to the existing adapter. The first call from
     * onCreateView can pass a null items list.
     */
    private void refreshList() {
        if (adapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new RecycleBinPreviewAdapter(getActivity(), items);
            int spaceSize = DensityUtils.dpToPx(getActivity(), 9.0F);
            GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(spaceSize,
                    0, spaceSize, 0);
            recyclerView.addItemDecoration(spacingDecoration);
            recyclerView.setAdapter(adapter);
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            // Single-item checks from the adapter go to the host as a one-file list.
            adapter.setOnDataChangeListener((path, selected) -> {
                onItemChecked(path, selected);
            });
        } else {
            adapter.setItems(items, true);
        }
    }

    /**
     * Only flags the items and redraws; setSelectAll is what notifies the listener.
     */
    private void checkAll(boolean isChecked) {
        if (items == null) {
            return;
        }
        for (RecyclableInfo item : items) {
            item.selected = isChecked;
        }
        refreshList();
    }

    private void onItemChecked(String path, boolean isChecked) {
        List<File> files = new ArrayList<>(1);
        files.add(new File(path));
        onFilesChecked(files, isChecked);
    }

    /**
     * Results come back through onDataChanged, which was registered in onCreate.
     */
    private void loadData() {
        if (loader != null) {
            loader.loadRecycleList();
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Tells the host which files were checked or unchecked.
     */
    private void onFilesChecked(List<File> files, boolean isChecked) {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(files, isChecked);
        }
    }

    public static PicRecycleBinFragment newInstance() {
        PicRecycleBinFragment fragment = new PicRecycleBinFragment();
        return fragment;
    }

    @Override
    public boolean canRecover() {
        return isVisible();
    }

    /**
     * For each non-empty path, this removes the first item whose filePath is equal; paths with no
     * match are ignored. The call does nothing before the fragment is attached or before the first
     * load. If the list ends up empty, the message depends on whether the files were recovered or
     * deleted.
     */
    @Override
    public void processFiles(List<String> paths, boolean isRecover) {
        if (isAdded() && items != null) {
            for (String path : paths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // An explicit iterator allows removal during traversal without a
                // ConcurrentModificationException; break stops at the first match, so two equal
                // entries need the path listed twice.
                for (Iterator<RecyclableInfo> iterator = items.iterator(); iterator.hasNext(); ) {
                    RecyclableInfo recyclableInfo = iterator.next();
                    if (TextUtils.equals(path, recyclableInfo.filePath)) {
                        iterator.remove();
                        break;
                    }
                }

            }
            refreshList();
            if (EmptyUtils.isCollectionEmpty(items)) {
                showEmptyState(true, getString(isRecover ? R.string.empty_recycle_bin_desc : R.string.empty_del_recycle_bin_desc));
            }
        }
    }

    /**
     * A non-empty result is copied into a new list, so later removals in processFiles leave the
     * loader's list untouched; an empty result clears the existing list or creates one, so items
     * is non-null afterwards.
     */
    @Override
    public void onDataChanged(List<RecyclableInfo> enitiys, Looper lop) {
        if (!isAdded()) {
            return;
        }
        if (EmptyUtils.isCollectionEmpty(enitiys)) {
            if (items != null) {
                items.clear();
            } else {
                items = new ArrayList<>();
            }
        } else {
            items = new ArrayList<>(enitiys);
        }
        if (EmptyUtils.isCollectionEmpty(items)) {
            showEmptyState(true, getString(R.string.empty_recycle_bin_desc));
        } else {
            showEmptyState(false, "");
            refreshList();
        }
    }

    /**
     * Every item is flagged, then all files are reported in one call with the same flag; for
     * example, three items give one call with three Files.
     */
    @Override
    public void setSelectAll(boolean isSelected) {
        if (!isAdded() || items == null) {
            return;
        }
        checkAll(isSelected);
        List<File> files = new LinkedList<>();
        for (RecyclableInfo recyclableInfo : items) {
            files.add(new File(recyclableInfo.filePath));
        }
        onFilesChecked(files, isSelected);
    }

    /**
     * Registering here and clearing in onDestroy keeps callbacks across view recreation; the
     * isAdded checks in the callbacks cover the time when the fragment is detached.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loader != null) {
            loader.setDataChangedListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_recycle_bin, container, false);
        recyclerView = view.findViewById(R.id.rv_list);
        emptyView = view.findViewById(R.id.ll_pic_rb_empty);
        emptyText = view.findViewById(R.id.tv_empty_pic);
        // Clearing the adapter makes refreshList attach a fresh layout manager, decoration and
        // adapter to this new RecyclerView; otherwise it would only call setItems on the old
        // adapter.
        adapter = null;
        refreshList();
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.clearDataChangedListener(this);
        }
    }

    @Override
    public DataLoader<? extends RecyclableInfo> getItems() {
        return loader == null ? RecycleBinManager.getRecycleBin() : loader;
    }
}
