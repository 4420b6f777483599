package com.syridor.live.support;

import com.os.libclean.mode.AppData;
import com.os.libclean.mode.CacheItem;
import com.os.libclean.mode.JunkCategory;

import java.io.File;
import java.util.ArrayList;

/**
 * System cache: each installed app's cache folder on external storage
 * (Android/data/&lt;package&gt;/cache). AppCacheCleaner.buildResult puts these items into the
 * "缓存垃圾" category as the "com.android.system.cache" group. Stage code 1.
 */
public class SystemCacheCleaner extends ScanModule {

    @Override
    protected void doScan(boolean onlySize) {
        try {
            if (rootPath != null) {
                for (AppData app : CleanDataManager.getInstance().getInstalledApps().values()) {
                    if (!running) {
                        break;
                    }
                    if (app == null || isIgnored(app.packageName)) {
                        continue;
                    }
                    onScanning(app.packageName);
                    File cacheDir = new File(rootPath, "Android/data/" + app.packageName + "/cache");
                    long size = sizeOf(cacheDir);
                    if (size <= 0L) {
                        continue;
                    }
                    totalSize += size;
                    selectedSize += size;
                    if (!onlySize) {
                        CacheItem item = new CacheItem();
                        item.title = app.appName;
                        item.label = app.appName;
                        item.packageName = app.packageName;
                        item.groupName = app.packageName;
                        item.size = size;
                        item.selectState = 1;
                        item.fileCount = 1;
                        item.filePaths = new ArrayList<>();
                        item.filePaths.add(cacheDir.getAbsolutePath());
                        items.add(item);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        setScanState(1);
    }

    @Override
    public JunkCategory getResult() {
        // The items are shown inside the file-cache category (AppCacheCleaner.buildResult).
        return null;
    }
}
