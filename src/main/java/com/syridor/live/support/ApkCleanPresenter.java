/*
 * Drives an APK cleanup screen: it runs a background scan for installation packages, turns each
 * found file into a cache entry that is grouped and labelled by its file type, and pushes groups
 * and sizes to the view. Scan results and progress reach the presenter from the worker only as
 * Handler messages, so they are applied on the thread that built the presenter. Package install
 * and remove events move existing entries between groups and relabel them by comparing version
 * codes and file age. The expected call order is onCreate to reset the cleaned-byte counter,
 * onStart to scan, onStop to deactivate the scanner, and onDestroy to drop pending messages.
 */
package com.syridor.live.support;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkCleanPresenter implements IApkCleanPresenter {
    private ApkScanner scanner;
    private ApkManagerView view;
    private com.os.libclean.mode.CacheService model;
    /**
     * Created with the no-argument Handler constructor, so the presenter must be built on a thread
     * that has a Looper, or construction throws.
     */
    private MainHandler handler;
    /**
     * Time of the last posted path message, written only from the scanner callback, used to
     * throttle path updates to one every 200 ms.
     */
    private long lastMessageTime;

    public ApkCleanPresenter(@NonNull ApkManagerView view) {
        this.model = com.os.libclean.mode.CacheStore.getInstance();
        this.handler = new MainHandler(this);
        this.view = view;
        this.scanner = new ApkScanner();
    }

    @Override
    public void onCreate() {
        this.model.resetCleanedBytes();
    }

    @Override
    public void onDestroy() {
        // Drops queued scan messages so none reach the view after destroy; the background scan
        // task itself is not stopped here.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onPackageRemoved(@NonNull String pkgName) {
        // Matches are collected first and changed afterwards, because moving an entry changes the
        // groups and maps being iterated.
        List<com.os.libclean.mode.CacheEntry> toMove = new ArrayList<>();
        List<com.os.libclean.mode.CacheEntry> toUpdate = new ArrayList<>();
        for (com.os.libclean.mode.CacheBucket categoryData : model.getGroups()) {
            if (categoryData == null) {
                continue;
            } else {
                ArrayMap<String, com.os.libclean.mode.CacheEntry> entities = categoryData.getEntries();
                if (entities == null) {
                    continue;
                } else {
                    Iterator<String> it = entities.keySet().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else {
                            String key = it.next();
                            com.os.libclean.mode.CacheEntry junkEntity = entities.get(key);
                            // Matching is by substring, so a pkgName of "com.ex" also matches keys
                            // containing "com.example".
                            if (key != null && key.contains(pkgName) && junkEntity != null && junkEntity.fileInfo != null) {
                                int groupType = categoryData.groupType;
                                // Entries already in group type 1 are only relabelled in place; in
                                // other groups only entries whose description is non-empty and not
                                // the duplicate label are moved.
                                if (groupType == 1) {
                                    toUpdate.add(junkEntity);
                                } else if (!(TextUtils.isEmpty(junkEntity.fileInfo.description) || junkEntity.fileInfo.description.equals("重复"))) {
                                    toMove.add(junkEntity);
                                }
                            }
                        }
                    }
                }
            }
        }
        for (com.os.libclean.mode.CacheEntry movedEntity : toMove) {
            // Detaching must come before the group field is set to 1, because detachItem finds the
            // owning group by the entity's current group value.
            detachItem(movedEntity);
            this.view.beginUpdate();
            movedEntity.isDuplicate = false;
            movedEntity.isSelected = true;
            movedEntity.group = 1;
            movedEntity.state = 0;
            // 86400000 ms is 24 hours: a file last modified 30 hours ago gets type 5, one modified
            // 2 hours ago gets type 6.
            if (System.currentTimeMillis() - movedEntity.fileInfo.lastModified > 86400000) {
                movedEntity.fileInfo.type = 5;
                movedEntity.fileInfo.description = "未安装";
            } else {
                movedEntity.fileInfo.type = 6;
                movedEntity.fileInfo.description = "最新下载未安装";
            }
            // Re-adds the entity to the model, now with group 1, and refreshes the size totals.
            onItemUpdated(movedEntity);
        }
        for (com.os.libclean.mode.CacheEntry updatedEntity : toUpdate) {
            if (System.currentTimeMillis() - updatedEntity.fileInfo.lastModified > 86400000) {
                updatedEntity.fileInfo.type = 5;
                updatedEntity.fileInfo.description = "未安装";
            } else {
                updatedEntity.fileInfo.type = 6;
                updatedEntity.fileInfo.description = "最新下载未安装";
            }
            this.view.beginUpdate();
        }
    }

    @Override
    public void onProgress(int groupType) {
        boolean found = false;
        for (com.os.libclean.mode.CacheBucket group : model.getGroups()) {
            if (group == null || group.groupType != groupType) {
                continue;
            }
            List<com.os.libclean.mode.CacheEntry> items = group.getItems();
            if (items != null) {
                long total = 0;
                for (com.os.libclean.mode.CacheEntry junkEntity : items) {
                    if (!(junkEntity == null || junkEntity.fileInfo == null)) {
                        junkEntity.isDuplicate = group.isDefault;
                        if (junkEntity.isDuplicate) {
                            total += junkEntity.fileInfo.size;
                        }
                    }
                }
                group.duplicateSize = total;
                found = true;
            }
            // Only the first group of the requested type is handled.
            break;
        }
        if (found) {
            this.view.updateDuplicateSize(this.model.getDuplicateSize());
        }
    }


    @Override
    public void onPackageAdded(@NonNull String event) {
    }

    @Override
    public void onPackageScanned(@NonNull String pkgName) {
        com.os.libclean.mode.AppData cleanAppInfo = CleanDataManager.getInstance().getAppInfo(pkgName);
        if (cleanAppInfo == null) {
            // Without app info for the package nothing is changed.
            return;
        }
        com.os.libclean.mode.CacheEntry familyEntity = null;
        List<com.os.libclean.mode.CacheEntry> olderItems = new ArrayList<>();
        List<com.os.libclean.mode.CacheEntry> newerItems = new ArrayList<>();
        for (com.os.libclean.mode.CacheBucket group : model.getGroups()) {
            if (group == null || group.groupType != 1) {
                continue;
            }
            ArrayMap<String, com.os.libclean.mode.CacheEntry> junkEntities = group.getEntries();
            if (junkEntities == null) {
                continue;
            }
            for (String key : junkEntities.keySet()) {
                com.os.libclean.mode.CacheEntry junkEntity = junkEntities.get(key);
                if (key != null && key.contains(pkgName) && junkEntity != null && junkEntity.fileInfo != null) {
                    if (junkEntity.fileInfo.flags < cleanAppInfo.versionCode) {
                        olderItems.add(junkEntity);
                    } else if (junkEntity.fileInfo.flags == cleanAppInfo.versionCode) {
                        // If several entries share the installed version, the last one visited
                        // wins and the others stay where they are.
                        familyEntity = junkEntity;
                    } else {
                        newerItems.add(junkEntity);
                    }
                }
            }
            // Only the first group of type 1 is searched.
            break;
        }
        for (com.os.libclean.mode.CacheEntry olderItem : olderItems) {
            // Older entries and the family entry are detached while their group value still points
            // at the old group, then given group 0 and re-added with the totals pushed to the
            // view.
            detachItem(olderItem);
            this.view.beginUpdate();
            olderItem.isDuplicate = true;
            olderItem.isSelected = true;
            olderItem.group = 0;
            olderItem.state = 2;
            olderItem.fileInfo.type = 1;
            olderItem.fileInfo.description = "旧版本";
            removeItemAndRefresh(olderItem);
        }
        if (familyEntity != null) {
            detachItem(familyEntity);
            this.view.beginUpdate();
            familyEntity.isDuplicate = true;
            familyEntity.isSelected = true;
            familyEntity.group = 0;
            familyEntity.state = 1;
            familyEntity.fileInfo.type = 2;
            familyEntity.fileInfo.description = "已安装";
            removeItemAndRefresh(familyEntity);
        }
        for (com.os.libclean.mode.CacheEntry newerItem : newerItems) {
            // Newer entries stay in their group and only get type 7 and a new label.
            newerItem.fileInfo.type = 7;
            newerItem.fileInfo.description = "新版安装包";
            this.view.beginUpdate();
        }
    }


    @Override
    public void onItemFound(@NonNull com.os.libclean.mode.CacheEntry entity) {
        if (!(entity == null || entity.fileInfo == null)) {
            deleteApkFile(entity.fileInfo.summary);
            this.model.addCleanedBytes(entity.fileInfo.size);
            detachItem(entity);
            if (this.model.getGroups() == null || this.model.getGroups().isEmpty()) {
                this.view.showEmpty();
            }
        }
    }

    @Override
    public void onItemRemoved(@NonNull com.os.libclean.mode.CacheEntry entity) {
        if (entity != null) {
            if (entity.fileInfo != null) {
                int groupType = entity.group;
                boolean found = false;
                Iterator<com.os.libclean.mode.CacheBucket> it = model.getGroups().iterator();
                while (it.hasNext()) {
                    com.os.libclean.mode.CacheBucket mode = it.next();
                    if (mode == null || mode.groupType != groupType) {
                        continue;
                    }
                    mode.duplicateSize += entity.isDuplicate ? entity.fileInfo.size : -entity.fileInfo.size;
                    List<com.os.libclean.mode.CacheEntry> items = mode.getItems();
                    if (items != null) {
                        int selectedCount = 0;
                        for (com.os.libclean.mode.CacheEntry junkEntity : items) {
                            if (junkEntity != null && junkEntity.isDuplicate) {
                                selectedCount++;
                            }
                        }
                        mode.isDefault = selectedCount == items.size();
                        found = true;
                    }
                    break;
                }
                if (found) {
                    this.view.updateDuplicateSize(this.model.getDuplicateSize());
                }
            }
        }
    }

    @Override
    public void onStart() {
        scanInBackground();
    }

    @Override
    public void onStop() {
        // Deactivating the scanner is what ends the wait loops in the background scan task.
        if (scanner != null) {
            scanner.setActive(false);
        }
    }


    private void scanInBackground() {
        // Shows refreshed groups at once; the scan callback is cleared here and is installed only
        // by startScanner.
        this.view.showGroups(this.model.refreshGroups());
        this.scanner.setCallback(null);
        this.scanner.setActive(true);
        // After a 200 ms delay, a real scan runs only when the whitelist is non-empty and the last
        // scan was over 60000 ms (one minute) ago; a scan 30 s earlier takes the other branch,
        // which posts message 5 to recalculate and message 4 to refresh. Both branches end by
        // posting message 1, which finishes the scan on the handler thread.
        TaskRunner.executeDelayed(new Runnable() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                long lastScanTime = model.getScanTime();
                List<String> whiteList = model.getWhitelist();
                boolean compareTimes = currentTimeMillis - lastScanTime > 60000;
                if (whiteList != null && !whiteList.isEmpty() && compareTimes) {
                    if (scanner != null) {
                        // The scan time is stored before scanning, so another start within a
                        // minute skips scanning.
                        model.setScanTime(currentTimeMillis);
                        startScanner();
                        // Polls every 100 ms for at most 6 s; message 1 is posted after this even
                        // if the scanner is still active, and onScanFinished then deactivates it.
                        while (scanner.isActive() && System.currentTimeMillis() - currentTimeMillis <= 6000) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    handler.sendEmptyMessage(5);
                    long curTime = System.currentTimeMillis();
                    // Wait up to six seconds for the scanner to stop.
                    while (System.currentTimeMillis() - curTime <= 6000) {
                        if (scanner == null || !scanner.isActive()) {
                            // The early exit posts the same refresh and scan-done messages as the
                            // timeout path.
                            handler.sendEmptyMessage(4);
                            handler.sendEmptyMessage(1);
                            return;
                        }
                    }
                    handler.sendEmptyMessage(4);
                }
                handler.sendEmptyMessage(1);
            }
        }, 200);
    }

    private void startScanner() {
        // Each found file is converted into an entry, marked by the model and posted as message 3;
        // shouldSkip always returns false, so no path is skipped.
        this.scanner.setCallback(new ApkScanner.ScanCallback() {
            @Override
            public void onApkFound(com.os.libclean.mode.FileInfo apkData) {
                if (apkData != null) {
                    com.os.libclean.mode.CacheEntry convertToItem = convertToItem(apkData);
                    model.markDuplicate(convertToItem);
                    Message message = ApkCleanPresenter.this.handler.obtainMessage(3);
                    message.obj = convertToItem;
                    ApkCleanPresenter.this.handler.sendMessage(message);
                }
            }

            @Override
            public boolean shouldSkip(String path) {
                return false;
            }

            @Override
            public void onPathChanged(String path) {
                long currentTimeMillis = System.currentTimeMillis();
                // With paths reported at 0, 150 and 250 ms after the last post, only the ones at 0
                // and 250 ms are posted.
                if (currentTimeMillis - lastMessageTime > 200) {
                    lastMessageTime = currentTimeMillis;
                    Message message = handler.obtainMessage(2);
                    message.obj = path;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFinished() {

            }

        });
        this.scanner.start(true);
    }


    /**
     * Removes the entity from the first group whose type equals entity.group and drops that group
     * from the list once it is empty; call it before changing entity.group. The duplicate total is
     * pushed only for flagged entities, the total size every time.
     */
    private void detachItem(com.os.libclean.mode.CacheEntry entity) {
        if (entity != null) {
            int groupType = entity.group;
            Iterator<com.os.libclean.mode.CacheBucket> it = this.model.getGroups().iterator();
            while (it.hasNext()) {
                com.os.libclean.mode.CacheBucket data = it.next();
                if (data == null || data.groupType != groupType) {
                    continue;
                }
                data.removeItem(entity);
                if (data.getItems().isEmpty()) {
                    it.remove();
                }
                break;
            }
            if (entity.isDuplicate) {
                view.updateDuplicateSize(model.getDuplicateSize());
            }
            this.view.updateTotalSize(this.model.getTotalSize());
        }
    }

    /**
     * Adds the entity to the model and pushes both totals inside one beginUpdate/endUpdate pair.
     */
    private void removeItemAndRefresh(com.os.libclean.mode.CacheEntry entity) {
        this.model.addItem(entity);
        this.view.beginUpdate();
        this.view.updateTotalSize(this.model.getTotalSize());
        this.view.updateDuplicateSize(this.model.getDuplicateSize());
        this.view.endUpdate();
    }

    /**
     * Used both for scan results arriving as message 3 and for entries moved by package events.
     */
    private void onItemUpdated(com.os.libclean.mode.CacheEntry entity) {
        this.model.addItem(entity);
        this.view.beginUpdate();
        this.view.updateSizes(this.model.getTotalSize(), this.model.getDuplicateSize());
        this.view.endUpdate();
    }

    /**
     * Runs for message 4: rebinds the current groups and pushes both totals.
     */
    private void refreshCounts() {
        this.view.bindGroups(this.model.getGroups());
        this.view.updateSizes(this.model.getTotalSize(), this.model.getDuplicateSize());
    }

    /**
     * Runs for message 1: removes groups with no items, marks the rest dynamic and makes group
     * type 0 selected by default, then deactivates the scanner and reports the total size.
     */
    private void onScanFinished() {
        Iterator<com.os.libclean.mode.CacheBucket> it = this.model.getGroups().iterator();
        while (it.hasNext()) {
            com.os.libclean.mode.CacheBucket data = it.next();
            List<com.os.libclean.mode.CacheEntry> items = data.getItems();
            if (items == null || items.isEmpty()) {
                it.remove();
            } else {
                data.isDynamic = true;
                if (data.groupType == 0) {
                    data.isDefault = true;
                }
            }
        }
        if (this.scanner != null) {
            this.scanner.setActive(false);
        }
        this.view.onScanComplete(this.model.getTotalSize());
    }

    private void showScanPath(String path) {
        this.view.showScanPath(path);
    }

    /**
     * Runs for message 5: resets each group's isDefault to whether its type is 0, flags every
     * valid entry to match, and recomputes duplicateSize; a type 0 group with items of 5 and 7
     * bytes ends at 12, any other group at 0.
     */
    private void recalculateGroupSizes() {
        for (com.os.libclean.mode.CacheBucket data : this.model.getGroups()) {
            if (data != null) {
                data.isDefault = data.groupType == 0;
                List<com.os.libclean.mode.CacheEntry> items = data.getItems();
                if (items != null) {
                    long total = 0;
                    data.duplicateSize = 0;
                    for (com.os.libclean.mode.CacheEntry junkEntity : items) {
                        if (!(junkEntity == null || junkEntity.fileInfo == null)) {
                            junkEntity.isDuplicate = data.isDefault;
                            if (junkEntity.isDuplicate) {
                                total += junkEntity.fileInfo.size;
                            }
                        }
                    }
                    data.duplicateSize += total;
                }
            }
        }
    }

    private void deleteApkFile(final String path) {
        // Existence is checked on the calling thread; the deletion itself runs through
        // TaskRunner.execute.
        if (!(TextUtils.isEmpty(path) || !new File(path).exists())) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFileAtPath(path);
                }
            });
        }
    }

    /**
     * Types 1, 2, 3 and 5 go to group 0 flagged as duplicates, with state 2 for types 1 and 3,
     * state 1 for type 2 and 0 for type 5; types 6 and 7 go to group 1 with state 0 and are not
     * flagged here. Any other type leaves the entry's fields as the CacheEntry constructor set
     * them and keeps the original description.
     */
    private com.os.libclean.mode.CacheEntry convertToItem(com.os.libclean.mode.FileInfo fileInfo) {
        com.os.libclean.mode.CacheEntry junkEntity = new com.os.libclean.mode.CacheEntry();
        junkEntity.fileInfo = fileInfo;
        switch (fileInfo.type) {
            case 1:
                junkEntity.isDuplicate = true;
                junkEntity.group = 0;
                junkEntity.state = 2;
                fileInfo.description = "旧版本";
                break;
            case 2:
                junkEntity.isDuplicate = true;
                junkEntity.group = 0;
                junkEntity.state = 1;
                fileInfo.description = "已安装";
                break;
            case 3:
                junkEntity.group = 0;
                junkEntity.state = 2;
                junkEntity.isDuplicate = true;
                fileInfo.description = "已破损";
                break;
            case 5:
                junkEntity.isDuplicate = true;
                junkEntity.group = 0;
                junkEntity.state = 0;
                fileInfo.description = "未安装";
                break;
            case 6:
                junkEntity.group = 1;
                junkEntity.state = 0;
                fileInfo.description = "最新下载未安装";
                break;
            case 7:
                junkEntity.group = 1;
                junkEntity.state = 0;
                fileInfo.description = "新版安装包";
                break;
        }
        return junkEntity;
    }


    /**
     * Holds the presenter weakly so queued messages do not keep it alive; once it is collected,
     * messages go to the base Handler. Codes: 1 scan done, 2 path with a String, 3 entry with a
     * CacheEntry, 4 refresh, 5 recalculate; codes 2 and 3 with any other obj type are ignored.
     */
    private static class MainHandler extends Handler {
        private static final int MSG_ITEM = 3;
        private static final int MSG_PATH = 2;
        private static final int MSG_RECALCULATE = 5;
        private static final int MSG_REFRESH = 4;
        private static final int MSG_SCAN_DONE = 1;
        private WeakReference<ApkCleanPresenter> presenterRef;

        private MainHandler(ApkCleanPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            ApkCleanPresenter apkCleanPresenter = this.presenterRef.get();
            if (apkCleanPresenter == null) {
                super.handleMessage(msg);
                return;
            }
            if (msg.what == 1) {
                apkCleanPresenter.onScanFinished();
            } else {
                if (msg.what == 2 && (msg.obj instanceof String)) {
                    apkCleanPresenter.showScanPath((String) msg.obj);
                    return;
                }
                if (msg.what == 3 && (msg.obj instanceof com.os.libclean.mode.CacheEntry)) {
                    apkCleanPresenter.onItemUpdated((com.os.libclean.mode.CacheEntry) msg.obj);
                    return;
                }
                if (msg.what == 4) {
                    apkCleanPresenter.refreshCounts();
                } else if (msg.what == 5) {
                    apkCleanPresenter.recalculateGroupSizes();
                }
            }
        }
    }
}
