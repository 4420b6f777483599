/*
 * Scans storage for app cache files listed in an encrypted rule database and builds a grouped,
 * selectable result for cleaning. A scan runs scanInstalledApps over installed apps and then
 * scanPackageTable over package rows of type 1. Each pass matches decrypted relative paths under
 * rootPath or secondaryPath, measures them through addCacheFile, and merges rows with the same
 * description into one CacheItem per app group. Two chat packages also add precomputed caches from
 * their scanner singletons. Results collect in the inherited items, totalSize and selectedSize,
 * and buildResult, called after a scan, can put a system cache group first and wrap everything in
 * one JunkCategory; scans find nothing unless prepare has opened the database.
 */
package com.syridor.live.support;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Works only on inherited state: items, totalSize and selectedSize collect results, running is
 * polled so a scan can stop between rows, and database, rootPath and secondaryPath give the rule
 * source and the two storage roots tried for each path.
 */
public class AppCacheCleaner extends ScanModule {
    /**
     * Package name that, besides its rule rows, gets the two caches from WeChatCacheScanner and
     * has its PLACEHOLDER paths expanded once per user directory.
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    // Stands in a stored path for each per-user directory name
    private static final String PLACEHOLDER = "********************************";
    /**
     * Joins each file rule to its package row and keeps only proposal 1 rules for one package,
     * matched by its encrypted name; the caller passes the CryptoUtils.encrypt result, so the
     * match is done on ciphertext.
     */
    private static final String FILE_QUERY = "select a.encrypted_file_path,a.encrypted_file_desp,a.encrypted_file_tip,a.proposal,b.encrypted_pck_name,b.encrypted_app_name,b.encrypted_tip from file_table as a join package_table as b on a.pck_name_id = b._id where b.encrypted_pck_name = ? and a.proposal = 1";
    /**
     * Title given to the JunkCategory that buildResult returns.
     */
    public static final String JUNK_LABEL = "\u7f13\u5b58\u5783\u573e";
    /**
     * Package name whose scan first adds the cache reported by QqCacheScanner.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Recomputes the select state of every ScanGroup in items from its children through
     * updateGroupState. It walks a copy of the list, so changes to items during the loop do not
     * affect the iteration.
     */
    private void refreshChildStates() {
        if (items != null) {
            ArrayList<com.os.libclean.mode.SelectItem> copy = new ArrayList<>(this.items);
            if (copy.size() > 0) {
                for (com.os.libclean.mode.SelectItem item : copy) {
                    if (item instanceof com.os.libclean.mode.ScanGroup) {
                        updateGroupState((com.os.libclean.mode.ScanGroup) item);
                    }
                }
            }
        }
    }

    /**
     * Merges one measured file into the current group's child list, keyed by description in
     * childMap, so rows sharing a description become one CacheItem. Example: two rows with the
     * same description at 100 and 50 bytes give one item of size 150 with two filePaths, while
     * fileCount stays 1. Nothing is added when the description or package name is empty or either
     * collection is null. The caller must clear childMap for each group, or items would merge
     * across apps.
     */
    private void addFileToChild(String filename, long fileSize, String fileTip, int proposal, String filePath, List<com.os.libclean.mode.SelectItem> result, HashMap<String, com.os.libclean.mode.CacheItem> childMap, String packageName, String appName) {
        if (!TextUtils.isEmpty(filename) && childMap != null && result != null && !TextUtils.isEmpty(packageName)) {
            com.os.libclean.mode.CacheItem cacheItem;
            // A key mapped to null is treated like a missing key, and a fresh item replaces it.
            if (!childMap.containsKey(filename) || childMap.get(filename) == null) {
                cacheItem = new com.os.libclean.mode.CacheItem();
                cacheItem.fileCount = 1;
                cacheItem.groupName = fileTip;
                // proposal 1 preselects the item; any other value leaves it unselected.
                cacheItem.selectState = proposal == 1 ? 1 : 0;
                cacheItem.size = fileSize;
                cacheItem.title = filename;
                cacheItem.label = appName;
                cacheItem.packageName = packageName;
                cacheItem.filePaths = new ArrayList<>();
                result.add(cacheItem);
                childMap.put(filename, cacheItem);
            } else {
                cacheItem = childMap.get(filename);
                // The latest row's proposal wins, so a merged item's state follows the last row
                // added, not the first.
                cacheItem.selectState = proposal == 1 ? 1 : 0;
                cacheItem.size += fileSize;
            }
            cacheItem.filePaths.add(filePath);
        }
    }

    /**
     * Scans every package row of type 1 and, for each, all of its file rules whatever their
     * proposal. With onlySize true, only totalSize grows. Otherwise each package with at least one
     * child becomes a ScanGroup preset to selected, and the whole package size is added to
     * selectedSize.
     */
    private void scanPackageTable(boolean onlySize) {
        if (this.database != null && this.database.isOpen()) {
            Cursor packageCursor = this.database.rawQuery("select * from package_table where type=1", null);
            HashMap<String, com.os.libclean.mode.CacheItem> childMap = new HashMap<>();
            try {
                while (packageCursor != null && packageCursor.moveToNext()) {
                    // Clearing running stops the scan between package rows.
                    if (!running) {
                        break;
                    }
                    String appName = CacheDatabaseHelper.decrypt(packageCursor.getString(packageCursor.getColumnIndex("encrypted_app_name")));
                    // An empty decrypted app name ends the whole loop, so later package rows are
                    // not read.
                    if (TextUtils.isEmpty(appName)) {
                        break;
                    }
                    String packageName = CacheDatabaseHelper.decrypt(packageCursor.getString(packageCursor.getColumnIndex("encrypted_pck_name")));
                    String tip = CacheDatabaseHelper.decrypt(packageCursor.getString(packageCursor.getColumnIndex("encrypted_tip")));
                    if (isIgnored(packageName)) {
                        continue;
                    }
                    onScanning(appName);
                    int id = packageCursor.getInt(packageCursor.getColumnIndex("_id"));
                    List<com.os.libclean.mode.SelectItem> children = new ArrayList<>();
                    // If the handle has been closed, a fresh database is opened before the file
                    // query.
                    if (this.database == null || !this.database.isOpen()) {
                        this.database = new CacheDatabaseHelper().openDatabase();
                    }
                    Cursor fileCursor = this.database.rawQuery("select * from file_table where pck_name_id= ?", new String[]{"" + id});
                    // childMap is shared across packages, so it is emptied here to keep
                    // descriptions from merging into another package's items.
                    childMap.clear();
                    long packageSize = 0L;
                    try {
                        while (fileCursor != null && fileCursor.moveToNext()) {
                            if (!running) {
                                // Stopping mid-package returns at once; both finally blocks still
                                // close their cursors, and no group is added for this package.
                                return;
                            }
                            String relativePath = CacheDatabaseHelper.decrypt(fileCursor.getString(fileCursor.getColumnIndex("encrypted_file_path")));
                            String fullPath;
                            // A rule counts only when its file exists under one of the two roots;
                            // rootPath is tried first, so a path present under both is measured
                            // there only.
                            if (fileExists(rootPath, relativePath)) {
                                fullPath = rootPath + relativePath;
                            } else if (fileExists(secondaryPath, relativePath)) {
                                fullPath = secondaryPath + relativePath;
                            } else {
                                continue;
                            }
                            String desc = CacheDatabaseHelper.decrypt(fileCursor.getString(fileCursor.getColumnIndex("encrypted_file_desp")));
                            String fileTip = CacheDatabaseHelper.decrypt(fileCursor.getString(fileCursor.getColumnIndex("encrypted_file_tip")));
                            int proposal = fileCursor.getInt(fileCursor.getColumnIndex("proposal"));
                            // Every existing file adds to packageSize even when it yields no
                            // child, as in size-only mode or at size 0.
                            long fileSize = addCacheFile(fullPath);
                            packageSize += fileSize;
                            if (!onlySize && fileSize > 0) {
                                addFileToChild(desc, fileSize, fileTip, proposal, fullPath, children, childMap, packageName, appName);
                            }
                        }
                        // Sizes count toward totalSize only when at least one child item was
                        // built, or in size-only mode when the package size is positive.
                        if (onlySize ? packageSize > 0L : children.size() > 0) {
                            totalSize += packageSize;
                            if (!onlySize) {
                                com.os.libclean.mode.ScanGroup scanGroup = new com.os.libclean.mode.ScanGroup();
                                scanGroup.title = appName;
                                scanGroup.size = packageSize;
                                // Groups from this pass start selected regardless of their
                                // children's proposals; buildResult later recomputes the state
                                // through refreshChildStates.
                                scanGroup.selectState = 1;
                                scanGroup.groupName = packageName;
                                scanGroup.dirPath = tip;
                                scanGroup.children = children;
                                this.items.add(scanGroup);
                                this.selectedSize += packageSize;
                            }
                        }
                    } catch (Throwable th) {
                        // A failure while reading file rows drops only this package, and the outer
                        // loop moves on to the next one.
                        th.printStackTrace();
                    } finally {
                        if (fileCursor != null) {
                            try {
                                fileCursor.close();
                            } catch (Throwable th2) {
                                th2.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // A failure outside a package's file loop, such as while decrypting a package row,
                // ends the whole package scan.
                th.printStackTrace();
            } finally {
                if (packageCursor != null) {
                    try {
                        packageCursor.close();
                    } catch (Throwable th2) {
                        th2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Turns a precomputed cache directory into one preselected FileListItem and returns its size.
     * When the info is null, its size is 0 or it lists no files, nothing is added and 0 is
     * returned. In size-only mode the size is returned without adding an item.
     */
    private long addChatCache(CacheDirInfo cacheFile, boolean onlySize, List<com.os.libclean.mode.SelectItem> result, String appName, String packageName) {
        if (cacheFile != null && cacheFile.getSize() != 0L && cacheFile.getFiles() != null && cacheFile.getFiles().size() != 0) {
            if (!onlySize) {
                com.os.libclean.mode.FileListItem item = new com.os.libclean.mode.FileListItem();
                item.selectState = 1;
                item.size = cacheFile.getSize();
                item.title = cacheFile.getName();
                item.appName = appName;
                item.packageName = packageName;
                item.files = cacheFile.getFiles();
                result.add(item);
            }
            return cacheFile.getSize();
        }
        return 0L;
    }

    private long scanQqCache(List<com.os.libclean.mode.SelectItem> result, boolean onlySize, String appName, String packageName) {
        return addChatCache(QqCacheScanner.getInstance().getCache(), onlySize, result, appName, packageName);
    }

    /**
     * Runs the installed-app pass before the package-table pass, so installed apps' groups come
     * first in items. The scan state is set to 2 afterward whether the passes finished, were
     * stopped or threw.
     */
    private void scanAll(boolean onlySize) {
        try {
            scanInstalledApps(onlySize);
            scanPackageTable(onlySize);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setScanState(2);
    }

    /**
     * Checks each installed app from CleanDataManager against its proposal 1 rules in FILE_QUERY,
     * plus extra caches for two chat packages. Found sizes add up in appSize. When appSize is
     * positive the app becomes a ScanGroup whose state is 1 only if every child is selected, and
     * only in that case does appSize count toward selectedSize.
     */
    private void scanInstalledApps(boolean onlySize) {
        if (database != null) {
            Collection<com.os.libclean.mode.AppData> apps = CleanDataManager.getInstance().getInstalledApps().values();
            HashMap<String, com.os.libclean.mode.CacheItem> childMap = new HashMap<>();
            for (com.os.libclean.mode.AppData app : apps) {
                // Returning on stop leaves the apps already grouped in items.
                if (!this.running) {
                    return;
                }
                if (isIgnored(app.packageName)) {
                    continue;
                }
                onScanning(app.packageName);
                List<com.os.libclean.mode.SelectItem> children = new ArrayList<>();
                childMap.clear();
                // Rules store package names encrypted, so the installed name is encrypted with the
                // same key to query by equality. The result is trimmed before use, and an empty
                // result queries with an empty string.
                String encryptedName = CryptoUtils.encrypt(app.packageName, CacheDatabaseHelper.getSecretKey());
                String tip = "";
                String queryName = TextUtils.isEmpty(encryptedName) ? "" : encryptedName.trim();
                // A closed handle is replaced by a freshly opened database before the query.
                if (!database.isOpen()) {
                    database = null;
                    database = new CacheDatabaseHelper().openDatabase();
                }
                Cursor cursor = database.rawQuery(FILE_QUERY, new String[]{queryName});
                long appSize;
                // The extra chat caches are counted before any rule row, so an app can get a group
                // from them even with no matching rules.
                if (QQ_PACKAGE.equals(app.packageName)) {
                    appSize = scanQqCache(children, onlySize, app.appName, app.packageName);
                } else {
                    appSize = 0L;
                }
                if (WECHAT_PACKAGE.equals(app.packageName)) {
                    appSize += scanWeChatCache(children, onlySize, app.appName, app.packageName);
                }
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        if (!this.running) {
                            return;
                        }
                        String relativePath = CacheDatabaseHelper.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                        // Ignore checks use the external storage root plus the relative path,
                        // whichever root the file is later found under.
                        if (isIgnored(StoragePaths.getExternalRoot() + relativePath)) {
                            continue;
                        }
                        String desc = CacheDatabaseHelper.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_desp")));
                        String fileTip = CacheDatabaseHelper.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_tip")));
                        int proposal = cursor.getInt(cursor.getColumnIndex("proposal"));
                        // tip keeps the value from the last row read and becomes the group's
                        // dirPath.
                        tip = CacheDatabaseHelper.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_tip")));
                        // A rule containing PLACEHOLDER is expanded once per known user directory.
                        // If no directory names are known, the rule falls through and is tried as
                        // a literal path.
                        if (WECHAT_PACKAGE.equals(app.packageName) && relativePath.contains(PLACEHOLDER)) {
                            List<String> dirNames = WeChatUserDirs.dirNames;
                            if (dirNames != null && dirNames.size() > 0) {
                                appSize += addWeChatUserFiles(relativePath, desc, fileTip, proposal, onlySize, app.appName, app.packageName, children, childMap);
                                continue;
                            }
                        }
                        String fullPath;
                        if (fileExists(rootPath, relativePath)) {
                            fullPath = rootPath + relativePath;
                        } else if (!TextUtils.isEmpty(secondaryPath) && fileExists(secondaryPath, relativePath)) {
                            fullPath = secondaryPath + relativePath;
                        } else {
                            continue;
                        }
                        long fileSize = addCacheFile(fullPath);
                        // Files measuring 0 are skipped entirely and add no child.
                        if (fileSize != 0L) {
                            appSize += fileSize;
                            if (!onlySize) {
                                addFileToChild(desc, fileSize, fileTip, proposal, fullPath, children, childMap, app.packageName, app.appName);
                            }
                        }
                    }
                    if (appSize > 0L) {
                        totalSize += appSize;
                        if (!onlySize) {
                            com.os.libclean.mode.ScanGroup scanGroup = new com.os.libclean.mode.ScanGroup();
                            scanGroup.children = children;
                            scanGroup.selectState = 1;
                            // A single unselected child makes the whole group unselected, and the
                            // group's size then stays out of selectedSize.
                            for (com.os.libclean.mode.SelectItem item : children) {
                                if (item.getSelectState() == 0) {
                                    scanGroup.selectState = 0;
                                    break;
                                }
                            }
                            if (scanGroup.selectState == 1) {
                                selectedSize += appSize;
                            }
                            scanGroup.size = appSize;
                            scanGroup.dirPath = tip;
                            scanGroup.groupName = app.packageName;
                            scanGroup.title = app.appName;
                            items.add(scanGroup);
                        }
                    }
                } catch (Throwable ignored) {
                    // A failing row ends the scan of this app only
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets a group's state from its children: 1 when all are selected, 0 when none are, and 2 when
     * they differ. The first child decides which kind of mismatch to look for. Example: states 1,
     * 1, 0 give 2, and 0, 0, 0 give 0. A null or empty child list leaves the state unchanged.
     */
    private void updateGroupState(com.os.libclean.mode.ScanGroup child) {
        if (child == null) {
            return;
        }
        List<com.os.libclean.mode.SelectItem> list = child.children;
        if (list != null && list.size() > 0) {
            if (1 == list.get(0).getSelectState()) {
                for (com.os.libclean.mode.SelectItem item : list) {
                    if (item.getSelectState() == 0) {
                        child.setSelectState(2);
                        return;
                    }
                }
                child.setSelectState(1);
            } else {
                for (com.os.libclean.mode.SelectItem item : list) {
                    if (1 == item.getSelectState()) {
                        child.setSelectState(2);
                        return;
                    }
                }
                child.setSelectState(0);
            }
        }
    }

    /**
     * Expands a rule whose path holds PLACEHOLDER into one path per entry of
     * WeChatUserDirs.dirNames, joined to rootPath with a separator, and returns the sum of the
     * measured sizes. Example: two names yield two paths, each measured by addCacheFile, and both
     * merge into one child when they share a description. Only rootPath is used and no existence
     * check is made here, so a path counts only through the size addCacheFile returns.
     */
    private long addWeChatUserFiles(String filePath, String filename, String fileTip, int proposal, boolean onlySize, String appName, String packageName, List<com.os.libclean.mode.SelectItem> list, HashMap<String, com.os.libclean.mode.CacheItem> childMap) {
        List<String> dirNames = WeChatUserDirs.dirNames;
        long total = 0L;
        if (dirNames != null && list != null && childMap != null) {
            for (int i = 0; i < WeChatUserDirs.dirNames.size(); i++) {
                String userPath = filePath.replace(PLACEHOLDER, WeChatUserDirs.dirNames.get(i));
                String separator = File.separator;
                long fileSize = addCacheFile(rootPath + separator + userPath);
                total += fileSize;
                if (!onlySize && fileSize > 0L) {
                    addFileToChild(filename, fileSize, fileTip, proposal, rootPath + separator + userPath, list, childMap, packageName, appName);
                }
            }
        }
        return total;
    }

    /**
     * Sums the main and secondary caches from WeChatCacheScanner; each becomes its own
     * FileListItem when non-empty.
     */
    private long scanWeChatCache(List<com.os.libclean.mode.SelectItem> result, boolean onlySize, String appName, String packageName) {
        return addChatCache(WeChatCacheScanner.getInstance().getMainCache(), onlySize, result, appName, packageName)
                + addChatCache(WeChatCacheScanner.getInstance().getSecondaryCache(), onlySize, result, appName, packageName);
    }

    /**
     * Builds the final category after a scan. When given a SystemCacheCleaner with items, those
     * items are sorted by size and wrapped in a group placed first in items, and that module's
     * totalSize joins this one's; otherwise only this module's results count. Returns null when
     * items is null or empty.
     */
    public com.os.libclean.mode.JunkCategory buildResult(ScanModule systemCacheClean) {
        List<com.os.libclean.mode.SelectItem> systemItems;
        long systemSize;
        if (systemCacheClean instanceof SystemCacheCleaner && (systemItems = systemCacheClean.items) != null && systemItems.size() > 0) {
            com.os.libclean.mode.ScanGroup scanGroup = new com.os.libclean.mode.ScanGroup();
            scanGroup.selectState = 1;
            scanGroup.size = systemCacheClean.totalSize;
            // Display text for dirPath and title; groupName is the fixed key getSelectedSize uses
            // to recognise this group.
            scanGroup.dirPath = "\u5efa\u8bae\u6e05\u7406";
            scanGroup.title = "\u7cfb\u7edf\u7f13\u5b58";
            scanGroup.groupName = "com.android.system.cache";
            // Largest cache entries first
            Collections.sort(systemCacheClean.items, new Comparator<com.os.libclean.mode.SelectItem>() {
                @Override
                public int compare(com.os.libclean.mode.SelectItem lhs, com.os.libclean.mode.SelectItem rhs) {
                    // Only pairs of CacheItems are ordered; a pair involving any other item type
                    // compares as equal.
                    if (lhs instanceof com.os.libclean.mode.CacheItem && rhs instanceof com.os.libclean.mode.CacheItem) {
                        long lhsSize = lhs.size;
                        long rhsSize = rhs.size;
                        if (lhsSize > rhsSize) {
                            return -1;
                        }
                        if (lhsSize == rhsSize) {
                            return 0;
                        }
                        return 1;
                    }
                    return 0;
                }
            });
            // The list was sorted in place on the other module, and that same list becomes this
            // group's children.
            scanGroup.children = systemCacheClean.items;
            List<com.os.libclean.mode.SelectItem> ownItems = items;
            if (ownItems != null) {
                // Index 0 puts the system group ahead of all app groups.
                ownItems.add(0, scanGroup);
            }
            systemSize = systemCacheClean.totalSize;
        } else {
            systemSize = 0L;
        }
        List<com.os.libclean.mode.SelectItem> ownItems = items;
        if (ownItems != null && ownItems.size() > 0) {
            com.os.libclean.mode.JunkCategory category = new com.os.libclean.mode.JunkCategory();
            category.setTitle(JUNK_LABEL);
            category.setSize(totalSize + systemSize);
            // Group states are recomputed from children just before items are handed out, which
            // also replaces the preset state of the system group and of package-table groups.
            refreshChildStates();
            category.setChildren(items);
            return category;
        }
        return null;
    }

    @Override
    protected void prepare() {
        // Settings are reloaded on every prepare, while the database is opened only when no handle
        // exists yet.
        settings = new com.os.libclean.CleanSettings(AppContext.getContext()).load();
        if (database == null) {
            database = new CacheDatabaseHelper().openDatabase();
        }
    }

    @Override
    public long getSelectedSize() {
        List<com.os.libclean.mode.SelectItem> ownItems = items;
        long total = 0L;
        if (ownItems != null && ownItems.size() > 0) {
            for (com.os.libclean.mode.SelectItem item : items) {
                if (item instanceof com.os.libclean.mode.ScanGroup) {
                    com.os.libclean.mode.ScanGroup scanGroup = (com.os.libclean.mode.ScanGroup) item;
                    if ("com.android.system.cache".equals(scanGroup.groupName)) {
                        if (scanGroup.getSelectState() == 1) {
                            total += scanGroup.size;
                        }
                        continue;
                    }
                    for (com.os.libclean.mode.SelectItem child : scanGroup.children) {
                        if (child != null && child.getSelectState() == 1) {
                            total += child.size;
                        }
                    }
                }
            }
        }
        return total;
    }

    @Override
    protected void doScan(boolean onlySize) {
        scanAll(onlySize);
    }

    @Override
    public com.os.libclean.mode.JunkCategory getResult() {
        // Always returns null; the category comes from buildResult.
        return null;
    }
}
