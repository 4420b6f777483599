package com.syridor.live.support;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans the running cache folders; reports 1001 when done.
 */
public class RunningCacheScanTask extends ScanTask<CacheFile> {
    public RunningCacheScanTask(CacheFile item, String[] suffix, String[] paths) {
        super(item, suffix, paths);
        taskId = 1001;
    }

    @Override
    protected void scan(CacheFile item, String[] suffix, String[] paths) {
        if (item == null || paths == null || paths.length == 0 || !canScan()) {
            return;
        }
        ArrayList<File> result = new ArrayList<>();
        for (String path : paths) {
            scanDir(item, new File(StoragePaths.getExternalRoot() + path), result, suffix);
        }
        onScanned(result, item);
    }
}
