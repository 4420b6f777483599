package com.syridor.live.support;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans the chat pictures folders; reports 1003 when done.
 */
public class ChatPicScanTask extends ScanTask<AgeBucketStore> {
    public ChatPicScanTask(AgeBucketStore item, String[] suffix, String[] paths) {
        super(item, suffix, paths);
        taskId = 1003;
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
