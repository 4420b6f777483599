package com.syridor.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the app writes to.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The app's own folder "name" on external storage (files/<name>), or under internal storage
     * when no external storage is mounted; created when missing.
     */
    public static String getDirPath(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** A shared folder on external storage, e.g. "DCIM/Camera"; created when missing. */
    @SuppressWarnings("deprecation")
    public static String getExternalDir(Context context, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
