/*
 * Scans cleanable cache groups on a background task, keeps them in a shared list with running
 * total and selected byte counts, and lets the user select whole groups or single entries and
 * delete them. Background work and user toggles never call the view directly. They post message
 * codes to a handler that runs on the looper of the thread that built the presenter, and each code
 * maps to one view update. startScan fills the list, deleteSelected acts on the flags the toggle
 * methods set, and onDestroy drops pending messages and detaches the view so later posts have no
 * effect.
 */
package com.syridor.live.support;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.os.libclean.mode.CleanGroup;
import com.os.libclean.mode.TimedEntry;
import com.os.libclean.mode.TimedEntryGroup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CleanCachePresenter implements CachePresenter {

    /**
     * A copy-on-write list lets background scan and delete tasks add and remove groups while the
     * UI thread reads and iterates them, and every iterator walks a snapshot taken when it was
     * created.
     */
    private List<CleanGroup> groups = new CopyOnWriteArrayList<>();
    private CacheView view;
    private CachePresenterHandler handler;
    private CacheScanner scanner;
    /**
     * Both byte counts are written only inside code synchronized on the presenter, and they are
     * volatile so the handler thread reads the latest value without locking.
     */
    private volatile long totalSize;
    private volatile long selectedSize;


    public CleanCachePresenter(CacheView view) {
        this.view = view;
        handler = new CachePresenterHandler(this);
        scanner = new CacheScanner();
    }


    /**
     * Message codes posted to the handler; each one selects a single view-update method in
     * handleMessage.
     */
    private static final int MSG_EMPTY = 1;
    private static final int MSG_TOTAL = 2;
    private static final int MSG_VIEW_ALL = 3;
    private static final int MSG_GROUP_CHANGED = 4;
    private static final int MSG_UPDATE_SELECTED = 5;
    private static final int MSG_UPDATE_LIST = 6;
    private static final int MSG_SELECTED_SIZE = 7;

    private static class CachePresenterHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the presenter alive; once it has been
         * collected, incoming messages are dropped.
         */
        private WeakReference<CleanCachePresenter> presenter;

        private CachePresenterHandler(CleanCachePresenter presenter) {
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            CleanCachePresenter cleanPresenter = presenter.get();
            if (cleanPresenter == null) {
                return;
            }
            int type = msg.what;
            if (type == MSG_EMPTY) {
                cleanPresenter.notifyScanStart();
            } else if (type == MSG_TOTAL) {
                cleanPresenter.notifyTotalSize();
            } else if (type == MSG_VIEW_ALL) {
                cleanPresenter.updateViewWithList();
            } else if (type == MSG_GROUP_CHANGED) {
                // The group position arrives boxed as an Integer from toggleGroupExpanded; any
                // other payload is ignored.
                Object data = msg.obj;
                if (data instanceof Integer) {
                    cleanPresenter.notifyGroupChanged((int) data);
                }
            } else if (type == MSG_UPDATE_SELECTED) {
                cleanPresenter.updateGroupsAndSize();
            } else if (type == MSG_UPDATE_LIST) {
                cleanPresenter.updateGroupsAndTotal();
            } else if (type == MSG_SELECTED_SIZE) {
                cleanPresenter.notifySelectedSize();
            }
        }
    }

    private void notifyScanStart() {
        if (view == null) {
            return;
        }
        view.showScanning();
    }

    private void loadCacheGroups() {
        if (scanner == null) {
            return;
        }
        scanner.setListener(new CacheScanner.ScanListener() {
            // A new listener is made for each scan, so this count starts at zero each time: the
            // first ten idle callbacks each sleep 100 ms, about one second in total, and later
            // ones return at once.
            private int waited = 0;

            @Override
            public void onIdle() {
                if (waited < 10) {
                    try {
                        Thread.sleep(100);
                        waited++;
                    } catch (Throwable throwable) {
                    }
                }
            }

            @Override
            public void onGroup(CleanGroup entryGroup) {
                // Null groups and groups with no bytes to free are never listed or counted.
                if (entryGroup == null || entryGroup.totalSize <= 0) {
                    return;
                }
                // The group returned by fillGroupFiles, not the argument, is the one stored and
                // counted.
                entryGroup = VideoCacheUtils.fillGroupFiles(entryGroup);
                groups.add(entryGroup);
                addTotalSize(entryGroup.totalSize);
                if (handler != null) {
                    // The running total is pushed to the view after every accepted group, so the
                    // displayed size grows while the scan runs.
                    handler.sendEmptyMessage(MSG_TOTAL);
                }
            }
        });
        scanner.setScanning(true);
        CacheDatabaseHelper helper = new CacheDatabaseHelper();
        // The database is handed to the scanner and closed as soon as scan() returns, so the
        // scanner's reads must be done by then; a null database is passed through unchanged.
        SQLiteDatabase db = helper.openDatabase();
        scanner.setDatabase(db);
        scanner.scan();
        if (db != null) {
            db.close();
        }
    }

    private void notifyTotalSize() {
        if (view == null) {
            return;
        }
        view.updateSize(totalSize);
    }

    private void updateViewWithList() {
        if (view == null) {
            return;
        }
        view.onScanFinished(totalSize, groups);
    }

    private void notifyGroupChanged(int groupPosition) {
        if (view == null) {
            return;
        }
        view.setVideoCaches(groups);
        view.expandOrCollapseGroup(groupPosition);
    }

    private void updateGroupsAndSize() {
        if (view == null) {
            return;
        }
        view.setVideoCaches(groups);
        view.updateCleanButton(selectedSize);
    }

    private void notifySelectedSize() {
        if (view == null) {
            return;
        }
        view.onCleanDone(selectedSize);
    }

    private void updateGroupsAndTotal() {
        if (view == null) {
            return;
        }
        view.setVideoCaches(groups);
        view.updateSize(totalSize);
    }


    /**
     * Runs on the TaskRunner thread from deleteSelected. Groups flagged isCleaning have their
     * paths deleted and are dropped from both the list and the total, and every other group is
     * pruned entry by entry.
     */
    private void removeSelectedGroups() {
        int waited = 0;
        for (Iterator<CleanGroup> iterator = groups.iterator(); iterator
                .hasNext(); ) {
            // Same throttle as the scan listener: the first ten groups each wait 100 ms before
            // they are processed.
            if (waited < 10) {
                try {
                    Thread.sleep(100);
                    waited++;
                } catch (Throwable throwable) {
                }
            }
            CleanGroup group = iterator.next();
            if (group == null) {
                continue;
            }
            if (group.isCleaning) {
                VideoCacheUtils.deleteCachePaths(group.paths);
                // The loop walks a snapshot of the list, so removing the group does not disturb
                // it.
                groups.remove(group);
                // The total falls by the whole group size, matching what onGroup added during the
                // scan.
                addTotalSize(-group.totalSize);
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_UPDATE_LIST);
                }
            } else {
                pruneMissingFiles(group);
            }
        }
    }

    /*
     * 删除已选中子项的本地文件, 并重建分组的子列表
     */
    private boolean pruneMissingFiles(CleanGroup group) {
        if (group == null || group.groups == null || group.groups.size() <= 0) {
            return false;
        }
        // Works on a deep copy, so deleted entries can be nulled out without touching the current
        // child objects until a rebuilt list replaces group.groups.
        List<TimedEntryGroup> childList = copyChildList(group.groups);
        if (childList == null || childList.size() <= 0) {
            return false;
        }
        boolean result = false;
        for (Iterator<TimedEntryGroup> iterator = childList.iterator(); iterator
                .hasNext(); ) {
            TimedEntryGroup child = iterator.next();
            if (child == null) {
                continue;
            }
            boolean deleted = false;
            // Entries are checked in the order second, third, first, the same order
            // flattenChildren and the offset mapping in toggleChildSelected use.
            if (child.second != null) {
                child.second = deleteCacheFile(child.second);
                if (child.second == null) {
                    deleted = true;
                }
            }
            if (child.third != null) {
                child.third = deleteCacheFile(child.third);
                if (child.third == null) {
                    deleted = true;
                }
            }
            if (child.first != null) {
                child.first = deleteCacheFile(child.first);
                if (child.first == null) {
                    deleted = true;
                }
            }
            if (!deleted) {
                continue;
            }
            result = true;
            // group.groups is rebuilt after each child that lost an entry, from a fresh copy of
            // the working list. Nulled fields stay null in that list, so the last rebuild reflects
            // every deletion. If nothing was deleted, group.groups keeps its original objects.
            group.groups = flattenChildren(copyChildList(childList));
            if (handler != null) {
                handler.sendEmptyMessage(MSG_UPDATE_LIST);
            }
        }
        return result;
    }

    /**
     * Copies by serializing to JSON and back, so the result shares no objects with the input.
     * Returns null for null or empty input and also when Gson fails, which pruneMissingFiles
     * treats as nothing to prune.
     */
    private List<TimedEntryGroup> copyChildList(List<TimedEntryGroup> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<TimedEntryGroup> result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(list);
            Type type = new TypeToken<List<TimedEntryGroup>>() {
            }.getType();
            result = (List<TimedEntryGroup>) gson.fromJson(json, type);
        } catch (Throwable throwable) {
        }
        return result;
    }

    private List<TimedEntryGroup> flattenChildren(List<TimedEntryGroup> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        // Collects the remaining entries of every child in second, third, first order and passes
        // the flat list to groupIntoBatches to rebuild the child groups; entries nulled by
        // deleteCacheFile drop out here.
        List<TimedEntry> entries = new ArrayList<>();
        for (Iterator<TimedEntryGroup> iterator = list.iterator(); iterator
                .hasNext(); ) {
            TimedEntryGroup child = iterator.next();
            if (child == null) {
                continue;
            }
            if (child.second != null) {
                entries.add(child.second);
            }
            if (child.third != null) {
                entries.add(child.third);
            }
            if (child.first != null) {
                entries.add(child.first);
            }
        }
        return VideoCacheUtils.groupIntoBatches(entries);
    }

    /*
     * 删除已选中条目的本地文件, 已选中时返回 null, 否则返回原条目
     */
    private TimedEntry deleteCacheFile(TimedEntry entry) {
        if (entry == null || !entry.expired) {
            return entry;
        }
        // The size comes off the total before any file check, so the entry counts as freed even
        // when its path is empty, external storage is not mounted or the file is already gone.
        // Each of those cases still returns null, and the entry leaves the list.
        addTotalSize(-entry.size);
        if (!TextUtils.isEmpty(entry.path)
                && Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File target = new File(entry.path);
            if (!target.exists()) {
                return null;
            }
            VideoCacheUtils.deleteRecursively(target, 0);
        }
        return null;
    }

    /**
     * A += on a volatile field is not atomic on its own; the lock on the presenter makes each
     * update indivisible across threads.
     */
    private synchronized void addTotalSize(long delta) {
        totalSize += delta;
    }

    /**
     * Adds delta when selected is true and subtracts it otherwise, so selecting and then
     * deselecting a 500-byte entry returns selectedSize to where it started.
     */
    private synchronized void adjustSelectedSize(boolean selected, long delta) {
        if (selected) {
            selectedSize += delta;
        } else {
            selectedSize -= delta;
        }
    }


    @Override
    public void deleteSelected() {
        // There is nothing to delete until a scan has found groups.
        if (groups.size() <= 0) {
            return;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                removeSelectedGroups();
                if (handler != null) {
                    // After the deletion pass, the view receives selectedSize as it stands through
                    // onCleanDone.
                    handler.sendEmptyMessage(MSG_SELECTED_SIZE);
                }
            }
        });
    }

    @Override
    public void toggleGroupExpanded(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return;
        }
        CleanGroup group = groups.get(groupPosition);
        if (group == null || group.groups == null
                || group.groups.size() <= 0) {
            return;
        }
        // Flips finished, which this presenter uses as the group's expansion state, then has the
        // view expand or collapse that position; groups without children cannot be toggled.
        group.finished = !group.finished;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_GROUP_CHANGED,
                    groupPosition));
        }
    }

    @Override
    public void toggleGroupSelected(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return;
        }
        CleanGroup group = groups.get(groupPosition);
        if (group == null) {
            return;
        }
        group.isCleaning = !group.isCleaning;
        // When VideoCacheUtils.isGroupSelected reports the group and it has children, every entry
        // is set to match the new group flag, and selectedSize moves only by entries whose flag
        // actually changes. Example: with entries of 100 and 200 bytes where the 100 is already
        // selected, selecting the group adds only 200.
        if (VideoCacheUtils.isGroupSelected(group) && group.groups != null
                && group.groups.size() > 0) {
            for (Iterator<TimedEntryGroup> iterator = group.groups
                    .iterator(); iterator.hasNext(); ) {
                TimedEntryGroup child = iterator.next();
                if (child == null) {
                    continue;
                }
                if (child.second != null
                        && child.second.expired != group.isCleaning) {
                    child.second.expired = group.isCleaning;
                    adjustSelectedSize(group.isCleaning,
                            child.second.size);
                }
                if (child.third != null
                        && child.third.expired != group.isCleaning) {
                    child.third.expired = group.isCleaning;
                    adjustSelectedSize(group.isCleaning, child.third.size);
                }
                if (child.first != null
                        && child.first.expired != group.isCleaning) {
                    child.first.expired = group.isCleaning;
                    adjustSelectedSize(group.isCleaning, child.first.size);
                }
            }
        } else {
            // Without per-entry handling, the whole group size is added or removed at once.
            adjustSelectedSize(group.isCleaning, group.totalSize);
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_UPDATE_SELECTED);
        }
    }

    @Override
    public void toggleChildSelected(int groupPosition, int position, int offset) {
        if (groupPosition < 0 || position < 0 || offset < 0
                || groupPosition >= groups.size()) {
            return;
        }
        CleanGroup group = groups.get(groupPosition);
        if (group == null || group.groups == null
                || position >= group.groups.size()) {
            return;
        }
        TimedEntryGroup child = group.groups.get(position);
        if (child == null) {
            return;
        }
        TimedEntry entry = null;
        // An offset of 0, 1 or 2 picks second, third or first; any other offset leaves entry null
        // and the call does nothing.
        if (offset == 0) {
            entry = child.second;
        } else if (offset == 1) {
            entry = child.third;
        } else if (offset == 2) {
            entry = child.first;
        }
        if (entry == null) {
            return;
        }
        entry.expired = !entry.expired;
        adjustSelectedSize(entry.expired, entry.size);
        // The group flag is recomputed: it stays true only if every non-null entry of every
        // non-null child is selected, so a single unselected third in any sibling clears it.
        group.isCleaning = true;
        for (Iterator<TimedEntryGroup> iterator = group.groups
                .iterator(); iterator.hasNext(); ) {
            TimedEntryGroup sibling = iterator.next();
            if (sibling == null) {
                continue;
            }
            if ((sibling.second == null || sibling.second.expired)
                    && (sibling.third == null || sibling.third.expired)
                    && (sibling.first == null || sibling.first.expired)) {
                continue;
            }
            group.isCleaning = false;
            break;
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_UPDATE_SELECTED);
        }
    }

    @Override
    public void startScan() {
        if (handler != null) {
            // Posted before the background task starts so the view shows the scanning state first.
            handler.sendEmptyMessage(MSG_EMPTY);
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                loadCacheGroups();
                synchronized (CleanCachePresenter.this) {
                    // Once the scan finishes, everything found counts as selected; selectedSize is
                    // set to the total under the same lock the update methods use.
                    selectedSize = totalSize;
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_VIEW_ALL);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Pending messages are dropped and both fields are nulled. Background tasks check
            // handler before posting and every update method checks view, so later posts are
            // skipped and any update that still runs returns early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        view = null;
    }
}
