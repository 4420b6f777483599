package com.syridor.live.support;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans the received files folders; reports 1005 when done.
 */
public class ReceivedFileScanTask extends ScanTask<AgeBucketStore> {
    public ReceivedFileScanTask(AgeBucketStore item, String[] suffix, String[] paths) {
        super(item, suffix, paths);
        taskId = 1005;
    }

    @Override
    protected void scan(AgeBucketStore item, String[] suffix, String[] paths) {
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
