/*
 * Locates the primary and secondary external storage roots and deletes files or whole folder
 * trees. The secondary lookup reuses the primary path to tell the two volumes apart, and the
 * whitelist getters simply pass these results through.
 */
package com.syridor.live.support;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Storage roots of the device and deletion of single files or folders.
 */
public final class FileDeleter {
    private FileDeleter() {
    }

    /**
     * The primary external storage root, or null when it is not mounted.
     */
    public static String getPrimaryStoragePath() {
        File dir = Environment.getExternalStorageDirectory();
        // A directory can be returned while the volume is unmounted, so the state check is what
        // makes null mean "not usable".
        if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * The root of a second external storage (an SD card), or null when there is none.
     */
    public static String getSecondaryStoragePath() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        // One entry per storage volume; an entry is null when that volume is currently
        // unavailable.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return null;
        }
        String primary = getPrimaryStoragePath();
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            // E.g. "/storage/1A2B-3C4D/Android/data/pkg/files" yields the root
            // "/storage/1A2B-3C4D"; index 0 or -1 means no usable root before the segment.
            int index = path.indexOf("/Android/data/");
            if (index <= 0) {
                continue;
            }
            String root = path.substring(0, index);
            // The first root that differs from the primary is returned; when the primary is
            // unmounted (null), even the primary volume's own root qualifies.
            if (!TextUtils.equals(root, primary)) {
                return root;
            }
        }
        return null;
    }

    /**
     * The storage roots the APK store looks under: the primary root ...
     */
    public static String getPrimaryWhitelistEntry() {
        return getPrimaryStoragePath();
    }

    /**
     * ... and the second storage's root, or null.
     */
    public static String getSecondaryWhitelistEntry() {
        return getSecondaryStoragePath();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // listFiles gives null for an unreadable folder, which is then deleted as if empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; a child that stays makes the final delete of the
                    // folder return false.
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
