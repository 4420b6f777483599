/*
 * Resolves a download destination to the nearest existing directory on its path.
 */
package com.syridor.live.support;

import java.io.File;

/**
 * Chooses where a download's file goes (DownloadUtils.createDownloadFile).
 */
public class ProgressTracker {

    /**
     * The directory the file is written to: the requested one while it exists as a directory,
     * else the parent that does. Offset is the bytes already downloaded, which need no new room.
     */
    public String allocateFile(String destinationPath, long offset) {
        File dir = new File(destinationPath);
        // Walks up one parent at a time: for /a/b/c where only /a exists, the result is /a. When
        // no ancestor exists, getParentFile ends at null and the input path comes back unchanged.
        while (dir != null && !dir.isDirectory()) {
            dir = dir.getParentFile();
        }
        return dir == null ? destinationPath : dir.getAbsolutePath();
    }
}
