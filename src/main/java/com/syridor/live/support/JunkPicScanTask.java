/*
 * Scans each configured path, joined onto the storage root, through the inherited scanDir into one
 * shared result list, then reports that list with the store through onScanned.
 */
package com.syridor.live.support;

import java.io.File;
import java.util.ArrayList;

public class JunkPicScanTask extends ScanTask<AgeBucketStore> {
    public JunkPicScanTask(AgeBucketStore tencentJunkPicMode, String[] suffix, String[] scanPaths) {
        super(tencentJunkPicMode, suffix, scanPaths);
        taskId = 1004;
    }

    @Override
    protected void scan(AgeBucketStore tencentJunkPicMode, String[] suffix, String[] scanPaths) {
        // A null store or an empty path list returns before onScanned is ever called; a null
        // suffix is passed on unchecked.
        if (null == tencentJunkPicMode || null == scanPaths || scanPaths.length <= 0) {
            return;
        }
        if (!canScan()) {
            return;
        }
        String rootPath = StoragePaths.rootPath;
        ArrayList result = new ArrayList<>();
        for (String path : scanPaths) {
            try {
                // The path is joined by plain string concatenation, so any separator must already
                // be in rootPath or path; the catch lets one failing path leave the others
                // scanned.
                scanDir(tencentJunkPicMode, new File(rootPath + path), result, suffix);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Runs even when every path threw, reporting whatever was collected.
        onScanned(result, tencentJunkPicMode);
    }
}
