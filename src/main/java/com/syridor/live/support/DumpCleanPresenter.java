/*
 * Presents one scanned cleaning result to a detail view, tracks which cached files the user
 * checks, and then deletes, recycles or copies those files to an export folder. Selection lives in
 * a SelectionSet guarded by locking on itself, alongside a path-to-item index; each item's
 * complete flag mirrors whether it is selected. Copying and deleting run on TaskRunner and report
 * back through UiHandler messages, which are handled on the handler's looper thread and drive view
 * updates. loadGroup must run first, because it sets scanResult and builds the index that later
 * calls rely on.
 */
package com.syridor.live.support;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.tencent.view.TencentDetailView;
import com.ralrobex.ui.filebrowser.FileBrowserUtils;
import com.ralrobex.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DumpCleanPresenter implements CleanManager<AgeBucketStore> {
    /**
     * Set to true only by loadGroup for the picture action and never reset, so later loads
     * preselect every item.
     */
    private boolean isPicMode = false;
    private TencentDetailView mvpView;
    private String deleteLabel;
    /**
     * Used as the lock for every read and write of the selected items, because the export and
     * delete tasks run on another thread.
     */
    private final SelectionSet selection;
    private List<CleanFileItem> groups;
    /**
     * The scan result chosen by loadGroup. remove and loadGroups dereference it without a null
     * check.
     */
    private AgeBucketStore scanResult;
    /**
     * Nulled by onDestroy, so the background tasks that check it stop posting results.
     */
    private UiHandler handler;
    /**
     * Index from file path to the group's item, rebuilt by indexItems on each load. Selection,
     * export and pin flags are written here as well as on the item passed in.
     */
    private Map<String, CacheMetadata> itemsByPath;
    /**
     * Chosen per action in exportSelected and read by both ensureExportDir and the copy task, so
     * it must be set before either runs.
     */
    private String exportSubDir;

    /**
     * exportSelected calls this with true before copying and onExportFinished calls it with false
     * afterward, each time passing the current selected count.
     */
    private void updateLoading(boolean shouldShow, int selectedCount) {
        if(mvpView == null) return;
        mvpView.setSelectAll(shouldShow, selectedCount);
    }

    private void updateCheckedCount(int selectedCount) {
        if(mvpView == null) return;
        mvpView.showDeleteCount(selectedCount);
    }

    /**
     * Runs when the summary message arrives. Unchecking everything also empties the selection, so
     * the count shown next is 0.
     */
    private void onExportFinished(final ExportResult result) {
        setAllChecked(groups, false);
        updateLoading(false, getSelectedCount());
        showResult(result);
    }

    /**
     * Clears only the group-level checked flag; the per-item complete flags set by setAllChecked
     * are left as they are.
     */
    private void uncheckAll(List<CleanFileItem> classifiedInfo) {
        if(classifiedInfo == null) {
            return;
        }
        for(CleanFileItem item : classifiedInfo) {
            if(item != null) {
                item.setChecked(false);
            }
        }
    }

    /**
     * Marks each selected item, and its indexed copy, as pinned before emptying the selection.
     * onDeleteSuccess calls this before deleteSelectedFiles, so the flags are already set when the
     * groups are pruned.
     */
    private void clearSelectionFlags() {
        synchronized (selection) {
            for(CacheMetadata item : selection.getSelectedItems()) {
                item.pinned = true;
                if(itemsByPath != null) {
                    CacheMetadata cached = itemsByPath.get(item.filePath);
                    if(cached != null) {
                        cached.pinned = true;
                    }
                }
            }
            selection.clear();
        }
        notifyChanged();
    }

    private void dismissDialog() {
        if(mvpView == null) return;
        mvpView.showLoading();
    }

    /**
     * Holds the presenter weakly, so queued messages do not keep it alive. Once the presenter is
     * gone, every message goes to the default handling.
     */
    private static class UiHandler extends Handler {
        private static final int MSG_SUCCESS = 1;
        private static final int MSG_FAIL = 2;
        private static final int MSG_PROGRESS = 3;
        private static final int MSG_SUMMARY = 4;
        private static final int MSG_FINISH = 5;
        private WeakReference<DumpCleanPresenter> presenterRef;

        private UiHandler(DumpCleanPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            DumpCleanPresenter presenter = presenterRef.get();
            if(presenter == null) {
                super.handleMessage(msg);
                return;
            }
            int what = msg.what;
            // Each branch checks the payload type first, so a message with the right code but a
            // wrong or null obj falls through to super.
            if(what == MSG_PROGRESS && msg.obj != null && msg.obj instanceof Integer) {
                presenter.updateProgress((int) msg.obj);
                return;
            }
            if((what == MSG_SUCCESS || what == MSG_FAIL)
                    && msg.obj != null && msg.obj instanceof String) {
                // Maps the message code to the stored export status: 1 for a copied or already
                // present file, 2 for a failed copy.
                int status = (what == MSG_SUCCESS) ? 1 : 2;
                presenter.updateItemStatus((String) msg.obj, status);
                return;
            }
            if(what == MSG_SUMMARY && msg.obj != null && msg.obj instanceof ExportResult) {
                presenter.onExportFinished((ExportResult) msg.obj);
                return;
            }
            if(what == MSG_FINISH) {
                presenter.onDeleteSuccess();
                return;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Receives the 1-based running count from the copy task; the first file reports 1.
     */
    private void updateProgress(int index) {
        if(mvpView == null) return;
        mvpView.showItemCount(index);
    }

    /**
     * Writes the status to both the selection's entry and the indexed item for the path. A path
     * with status 1 is then counted as existing and not copied on a later export.
     */
    private void updateItemStatus(String path, int status) {
        Map<String, CacheMetadata> map;
        synchronized (selection) {
            map = selection.getItemMap();
        }
        if(map != null) {
            CacheMetadata item = map.get(path);
            if(item != null) {
                item.setExportStatus(status);
            }
        }
        if(itemsByPath != null) {
            CacheMetadata item = itemsByPath.get(path);
            if(item != null) {
                item.setExportStatus(status);
            }
        }
        notifyChanged();
    }

    /**
     * Prunes each group of deleted entries, subtracts each removed size from the total, and drops
     * groups left empty. Returns true only when a group was dropped and items remain; an empty
     * result sets state 2 instead.
     */
    private boolean deleteSelectedFiles() {
        if(scanResult == null) {
            return false;
        }
        boolean removed = false;
        List<CleanFileItem> groupInfoList = scanResult.getClassifiedList();
        if(groupInfoList != null && !groupInfoList.isEmpty()) {
            for(Iterator<CleanFileItem> iterator = groupInfoList.iterator(); iterator.hasNext(); ) {
                CleanFileItem group = iterator.next();
                group.removeDeleted(new CleanFileItem.OnSizeRemovedListener() {
                    @Override
                    public void onSizeRemoved(long size) {
                        // Called by the group for each removed entry. For example, a 10 MB total
                        // with a 3 MB file removed becomes 7 MB.
                        scanResult.setTotalSize(scanResult.getTotalSize() - size);
                    }
                });
                if(group.isEmpty()) {
                    iterator.remove();
                    removed = true;
                }
            }
            if(getCount() == 0) {
                scanResult.setState(2);
                // nothing left to show, so no list refresh is reported
                removed = false;
            } else {
                // The display size is copied from the total only after all groups are pruned, so
                // it reflects every subtraction.
                scanResult.setDisplaySize(scanResult.getTotalSize());
                scanResult.setState(0);
            }
        }
        return removed;
    }

    /**
     * Called by remove before the background deletion starts.
     */
    private void showDeleting() {
        if(mvpView == null) return;
        mvpView.showEmptyView();
    }

    /**
     * Hands the current path index to the selection under its lock. onRefresh runs this after
     * pruning and before reloading the groups.
     */
    private void persistSelection() {
        if(selection != null) {
            synchronized (selection) {
                selection.refresh(itemsByPath);
            }
        }
    }

    @Override
    public void refreshSize() {
        updateSelectedSize(getSelectedCount());
    }

    /**
     * Prunes deleted files, syncs the selection, reloads the groups, redraws the list only if a
     * group vanished, then updates the delete button.
     */
    @Override
    public void onRefresh() {
        boolean removed = deleteSelectedFiles();
        persistSelection();
        loadGroups();
        if(removed) {
            refreshList();
        }
        updateTitle();
    }

    @Override
    public void updateCountView() {
        updateCount(getSelectedCount());
    }

    /**
     * Returns a message when more than 100 items or more than 1073741824 bytes (1 GiB) are
     * selected, with the count checked first. Returns null when within limits or when no view is
     * attached.
     */
    @Override
    public String checkExportLimit() {
        if(mvpView == null) {
            return null;
        }
        int count = getSelectedCount();
        if(count > 100) {
            return mvpView.getContext().getString(R.string.wechat_export_limit_count, count);
        }
        synchronized (selection) {
            long total = selection.getTotalSize();
            if(total > 1073741824L) {
                return mvpView.getContext().getString(R.string.wechat_export_limit_size,
                        FileSizeFormatter.formatSize(total));
            }
        }
        return null;
    }

    @Override
    public void updateCheckedView() {
        updateCheckedCount(getSelectedCount());
    }

    /**
     * Flips the flag on the indexed item and on the given info separately. Selection membership
     * then follows the new flag on info.
     */
    @Override
    public void toggleItem(CacheMetadata info) {
        if(info == null || TextUtils.isEmpty(info.filePath)) {
            return;
        }
        if(itemsByPath != null) {
            CacheMetadata item = itemsByPath.get(info.filePath);
            if(item != null) {
                item.complete = !item.complete;
            }
        }
        info.complete = !info.complete;
        synchronized (selection) {
            if(info.complete) {
                selection.add(info);
            } else {
                selection.remove(info);
            }
            updateTitle();
        }
    }

    /**
     * Picks the scan manager by the view's action and loads the item with that id; a negative id
     * is treated as 0. Only an AgeBucketStore result is shown, and any exception shows the error
     * state.
     */
    @Override
    public void loadGroup(int itemId) {
        if(itemId < 0) {
            itemId = 0;
        }
        try {
            CacheScanner2 manager;
            if("clean_qq".equals(getAction())) {
                manager = CacheCleaner.getInstance();
            } else if("clean_pic".equals(getAction())) {
                manager = PicCleanManager.getInstance();
                isPicMode = true;
            } else {
                manager = ExternalCacheHelper.getInstance();
            }
            CacheItem item = manager.getItem(itemId);
            if(item == null) {
                return;
            }
            if(item instanceof AgeBucketStore) {
                scanResult = (AgeBucketStore) item;
                List<CleanFileItem> classifiedInfo = scanResult.getClassifiedList();
                // In picture mode every item starts selected; otherwise every item is unchecked
                // and the selection is emptied.
                setAllChecked(classifiedInfo, isPicMode);
                uncheckAll(classifiedInfo);
                if(classifiedInfo != null) {
                    groups = scanResult.getDisplayList();
                    indexItems(classifiedInfo);
                }
                showGroups(groups, scanResult.getType(), scanResult.getTitle(), scanResult.isEmpty());
            }
        } catch (Exception e) {
            showError();
        }
    }

    private void showError() {
        if(mvpView == null) return;
        mvpView.refreshState();
    }

    /**
     * Sets every item's complete flag. When checking, it rebuilds the selection from all non-null
     * items; when unchecking, it clears the selection. Either way the delete button is refreshed.
     */
    private void setAllChecked(List<CleanFileItem> classifiedInfo, boolean isChecked) {
        if(classifiedInfo == null) {
            return;
        }
        for(CleanFileItem info : classifiedInfo) {
            for(CacheMetadata item : info.getItems()) {
                item.complete = isChecked;
            }
        }
        if(isChecked) {
            synchronized (selection) {
                selection.clear();
                for(CleanFileItem info : classifiedInfo) {
                    if(info == null || info.getItems() == null) continue;
                    for(CacheMetadata item : info.getItems()) {
                        if(item != null) {
                            selection.add(item);
                        }
                    }
                }
            }
        } else {
            selection.clear();
        }
        updateTitle();
    }

    /**
     * Requires free space above 1.5 times the selected size. For example, 200 MB selected needs
     * more than 300 MB available. Returns false when there is no view or no storage info.
     */
    @Override
    public boolean hasEnoughSpace() {
        if(mvpView == null) {
            return false;
        }
        FileBrowserUtils.StorageInfo info = FileBrowserUtils.getStorageInfo(mvpView.getContext());
        synchronized (selection) {
            // keep a margin of half the selected size on top of it
            if(info != null && selection.getTotalSize() * 1.5 < info.available) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the item counts of all groups; returns 0 before loadGroup or when there are no groups.
     */
    @Override
    public int getCount() {
        if(scanResult == null) {
            return 0;
        }
        int count = 0;
        List<CleanFileItem> groupInfoList = scanResult.getClassifiedList();
        if(groupInfoList == null || groupInfoList.isEmpty()) {
            return count;
        }
        for(CleanFileItem group : groupInfoList) {
            count += group.getItems().size();
        }
        return count;
    }

    /**
     * Replaces the whole index. Items with a null or empty path are skipped, and a repeated path
     * keeps the last item seen.
     */
    private void indexItems(List<CleanFileItem> classifiedInfo) {
        itemsByPath = new HashMap<>();
        for(CleanFileItem group : classifiedInfo) {
            for(CacheMetadata item : group.getItems()) {
                if(item != null && !TextUtils.isEmpty(item.filePath)) {
                    itemsByPath.put(item.filePath, item);
                }
            }
        }
    }

    /**
     * Drops any queued handler messages so no view update runs after teardown.
     */
    @Override
    public void onDestroy() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(itemsByPath != null) {
            itemsByPath.clear();
        }
    }

    /**
     * Sends a copy of the selected items to recycle bin type 0, then queues the finish message on
     * the handler. That message is handled later, through the same onDeleteSuccess path as remove.
     */
    @Override
    public void recycle() {
        if(selection == null || selection.getSelectedItems().isEmpty()) {
            return;
        }
        if(getSelectedCount() == 0) {
            return;
        }
        if(scanResult != null) {
            scanResult.setState(1);
        }
        final ArrayList<CacheMetadata> infos = new ArrayList<>(selection.getSelectedItems());
        RecycleBinManager
                .getRecycleBinByType(0).recycleFiles(infos, null);
        if(handler != null) {
            Message message = handler.obtainMessage(UiHandler.MSG_FINISH);
            handler.sendMessage(message);
        }
    }

    /**
     * Copies the selected paths under the lock so the background deletion never touches the shared
     * selection. The handler then finishes the delete on its own thread.
     */
    @Override
    public void remove() {
        if(getSelectedCount() == 0) {
            return;
        }
        showDeleting();
        scanResult.setState(1);
        final ArrayList<String> paths = new ArrayList<>();
        synchronized (selection) {
            paths.addAll(selection.getPaths());
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                for(String path : paths) {
                    FileUtils.deleteFileAtPath(path);
                }
                if(handler != null) {
                    Message message = handler.obtainMessage(UiHandler.MSG_FINISH);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Changes selection only for items whose flag differs, so repeated calls with the same value
     * add or remove nothing twice. The indexed copy is kept in step.
     */
    @Override
    public void setItemsChecked(List<CacheMetadata> infos, boolean complete) {
        if(infos == null || infos.isEmpty()) return;
        synchronized (selection) {
            for(CacheMetadata info : infos) {
                if(complete != info.complete) {
                    info.complete = complete;
                    if(complete) {
                        selection.add(info);
                    } else {
                        selection.remove(info);
                    }
                }
                if(itemsByPath != null) {
                    CacheMetadata item = itemsByPath.get(info.filePath);
                    if(item != null && complete != item.complete) {
                        item.complete = complete;
                    }
                }
            }
            updateTitle();
        }
    }

    /**
     * Stops silently when nothing is selected or the storage root is empty. Otherwise it picks the
     * folder for the action, shows progress, makes sure the folder exists and starts the copy.
     */
    @Override
    public void exportSelected(int exportLimitCount) {
        synchronized (selection) {
            if(selection.isEmpty()) {
                return;
            }
        }
        if(TextUtils.isEmpty(StoragePaths.rootPath)) {
            return;
        }
        if("clean_qq".equals(getAction())) {
            exportSubDir = "/QQfile_export";
        } else if("clean_pic".equals(getAction())) {
            exportSubDir = "/DCIM/tpzqexport";
        } else {
            exportSubDir = "/DCIM/wxexport";
        }
        updateLoading(true, getSelectedCount());
        if(!ensureExportDir()) {
            dismissDialog();
            if(mvpView == null) return;
            ToastUtils.showShortToast(mvpView.getContext(), "目标文件夹创建失败");
            return;
        }
        copyFilesAsync();
    }

    /**
     * Returns true when the folder already exists as a directory; otherwise it tries to create it,
     * including missing parents.
     */
    private boolean ensureExportDir() {
        File dir = new File(StoragePaths.rootPath, exportSubDir);
        if(dir.exists()) {
            return dir.isDirectory() || dir.mkdir();
        }
        return dir.mkdirs();
    }

    /**
     * Returns an empty string when no view is attached, which sends callers into their fallback
     * branch.
     */
    private String getAction() {
        if(mvpView == null) return "";
        return mvpView.getAction();
    }

    /**
     * Snapshots each selected path with its export status on the caller's thread. The background
     * loop then reads only this private map.
     */
    private void copyFilesAsync() {
        Map<String, CacheMetadata> maps;
        synchronized (selection) {
            maps = selection.getItemMap();
        }
        final Map<String, Integer> statusMap = new HashMap<>();
        for(String id : maps.keySet()) {
            statusMap.put(id, maps.get(id).getExportStatus());
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                ExportResult result = new ExportResult();
                try {
                    int count = 0;
                    for(String path : statusMap.keySet()) {
                        int status = statusMap.get(path);
                        File file = new File(path);
                        // Progress is sent before any skip, so skipped files still advance the
                        // count.
                        Message pm = handler.obtainMessage(UiHandler.MSG_PROGRESS);
                        count++;
                        pm.obj = count;
                        handler.sendMessage(pm);
                        // already exported earlier
                        if(1 == status) {
                            result.existCount += 1;
                            continue;
                        }
                        // The target keeps the source file name, e.g. "a.jpg" stays "a.jpg". An
                        // existing target is reported as success but counted as skipped.
                        File target = new File(StoragePaths.rootPath + exportSubDir,
                                file.getName());
                        if(target.exists()) {
                            Message m = handler.obtainMessage(UiHandler.MSG_SUCCESS);
                            m.obj = path;
                            handler.sendMessage(m);
                            result.existCount += 1;
                            continue;
                        }
                        // Only a fresh copy counts as a success or a failure; skipped files add to
                        // existCount.
                        boolean isCopySuccess = FileUtils.copyFile(file, target);
                        if(isCopySuccess) {
                            result.successCount += 1;
                        } else {
                            result.failCount += 1;
                        }
                        Message m = handler.obtainMessage(isCopySuccess
                                ? UiHandler.MSG_SUCCESS
                                : UiHandler.MSG_FAIL);
                        m.obj = path;
                        handler.sendMessage(m);
                    }
                    // Sent once after the loop. A thrown exception ends the loop and is only
                    // logged.
                    Message fm = handler.obtainMessage(UiHandler.MSG_SUMMARY);
                    fm.obj = result;
                    handler.sendMessage(fm);
                } catch (Exception exception) {
                    Logger.errorStack("Ex", exception);
                }
            }
        });
    }

    private void showResult(ExportResult result) {
        if(mvpView == null) return;
        mvpView.showExportResult(result);
    }

    /**
     * Appends the formatted selected size to the label unless it is 0, passing the count along.
     */
    private void updateTitle() {
        long size = selection.getTotalSize();
        if(size == 0) {
            updateDeleteButton(deleteLabel, getSelectedCount());
        } else {
            updateDeleteButton(deleteLabel + FileSizeFormatter.formatSize(size), getSelectedCount());
        }
        notifyChanged();
    }

    private void refreshList() {
        if(mvpView == null) return;
        mvpView.refreshView();
    }

    /**
     * Sets the report type from the action; an action outside the three known ones leaves it
     * unset.
     */
    private void reportScanFinish() {
        ReportParams.Builder builder = new ReportParams.Builder()
                .setActionId("request")
                .setPageName("scanFinish")
                .setPosition("delete").setRequestType("TRUE");
        if("clean_qq".equals(mvpView.getAction())) {
            builder.setType("qqClean");
        } else if("clean_wechat".equals(mvpView.getAction())) {
            builder.setType("wechatClean");
        } else if("clean_pic".equals(mvpView.getAction())) {
            builder.setType("picClean");
        }
    }

    /**
     * Sets up the selection before the first button update, because that update reads the selected
     * count.
     */
    public DumpCleanPresenter(TencentDetailView mvpView) {
        this.mvpView = mvpView;
        deleteLabel = "删除";
        selection = new SelectionSet();
        updateDeleteButton(deleteLabel, getSelectedCount());
        // Created here, so its messages are handled on the looper of the thread that built the
        // presenter.
        handler = new UiHandler(this);
        groups = new ArrayList<>();
    }

    /**
     * Returns 0 when the selection is empty and otherwise the size of its selected items, both
     * read under the lock.
     */
    private int getSelectedCount() {
        synchronized (selection) {
            return selection.isEmpty() ? 0 : selection.getSelectedItems().size();
        }
    }

    private void updateCount(int selectedCount) {
        if(mvpView == null) return;
        mvpView.scrollToPosition(selectedCount);
    }

    private void updateSelectedSize(int selectedCount) {
        if(mvpView == null) return;
        mvpView.showProgress(selectedCount);
    }

    /**
     * Reads the display list again, so removals from deleteSelectedFiles appear; the list is kept
     * even with no view.
     */
    private void loadGroups() {
        groups = scanResult.getDisplayList();
        if(mvpView == null) return;
        mvpView.setGroups(groups);
    }

    private void showGroups(List<CleanFileItem> groups, int itemType, String name, boolean
            isEmpty) {
        if(mvpView == null) return;
        mvpView.showGroupList(groups, itemType, name, isEmpty);
    }

    private void updateDeleteButton(String title, int count) {
        if(mvpView == null) return;
        mvpView.showMessage(title, count);
    }

    /**
     * Runs on the handler after a delete or recycle. Pinning and clearing come first, then
     * pruning, reload and an optional redraw, then the toast and a button reset to the bare label.
     */
    private void onDeleteSuccess() {
        clearSelectionFlags();
        boolean removed = deleteSelectedFiles();
        loadGroups();
        if(removed) {
            refreshList();
        }
        dismissDialog();
        if(mvpView != null) {
            ToastUtils.showShortToast(mvpView.getContext(), "删除成功");
        }
        updateDeleteButton(deleteLabel, getSelectedCount());
        reportScanFinish();
    }

    /**
     * Called after selection or status changes; forwards to the view's hideLoading.
     */
    private void notifyChanged() {
        if(mvpView != null) {
            mvpView.hideLoading();
        }
    }
}
