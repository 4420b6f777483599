package com.syridor.live.support;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Where the video proxy keeps its cache, and how much room is left there.
 */
public final class StorageUtils {

    private static final String VIDEO_CACHE_DIR = "video-cache";

    private StorageUtils() {
    }

    public static File getCacheDirectory(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, VIDEO_CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static long getAvailableBytes(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        long usable = dir.getUsableSpace();
        if (usable > 0) {
            return usable;
        }
        try {
            StatFs statFs = new StatFs(dir.getPath());
            return statFs.getAvailableBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
