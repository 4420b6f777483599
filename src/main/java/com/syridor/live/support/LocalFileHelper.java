/*
 * One shared instance does the work; copyToLocal resolves the app's "video" folder through the
 * common FileUtils and copies with this package's FileUtils.
 */
package com.syridor.live.support;

import com.syridor.common.AppUtils;

import java.io.File;

/**
 * Copies a file that lives outside the app (e.g. a rendered video in DCIM) into the app's own
 * "video" folder, so the app keeps a copy of its own.
 */
public final class LocalFileHelper {

    public static final LocalFileHelper instance = new LocalFileHelper();

    private LocalFileHelper() {
    }

    /**
     * The local copy, under the same name; null when the source is missing or the copy fails.
     */
    public File copyToLocal(String path) {
        File source = new File(path);
        // A missing path and a directory both return null before any copy is tried.
        if (!source.isFile()) {
            return null;
        }
        String dir = com.syridor.common.FileUtils.getDirPath(AppUtils.getApplication(), "video");
        // Two sources with the same file name map to the same target path.
        File target = new File(dir, source.getName());
        return FileUtils.copyFile(source.getAbsolutePath(), target.getAbsolutePath()) ? target : null;
    }
}
