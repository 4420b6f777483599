/*
 * A ScanTask that walks each given path beneath StoragePaths.rootPath with scanDir, collecting
 * results for the given suffixes into one list that is then passed to onScanned.
 */
package com.syridor.live.support;

import java.io.File;
import java.util.ArrayList;

public class JunkPicScanner extends ScanTask<AgeBucketStore> {

    public JunkPicScanner(AgeBucketStore tencentJunkPicMode, String[] suffix, String[] paths) {
        super(tencentJunkPicMode, suffix, paths);
        taskId = 1006;
    }

    @Override
    protected void scan(AgeBucketStore tencentJunkPicMode, String[] suffix, String[] paths) {
        if (tencentJunkPicMode == null || paths == null || paths.length == 0) {
            return;
        }
        if (!canScan()) {
            return;
        }
        String rootPath = StoragePaths.rootPath;
        ArrayList<File> memeDir = new ArrayList<>();

        for(String path:paths){
            try {
                // path is appended to rootPath as is; a Throwable from one path is printed and the
                // remaining paths are still scanned before onScanned.
                scanDir(tencentJunkPicMode, new File(rootPath + path), memeDir, suffix);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        onScanned(memeDir, tencentJunkPicMode);
    }
}
