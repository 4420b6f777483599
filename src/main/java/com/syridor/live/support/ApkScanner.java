/*
 * Finds APK files on the primary and secondary storage roots, classifies each one against the
 * installed apps, and reports through a ScanCallback. start sets active and runs scan either
 * inline or through TaskRunner. scan walks each distinct root, and its finally block calls
 * onFinished and clears active even if the walk threw. walk reports each folder it lists and skips
 * hidden folders and Android/data and Android/obb. Each APK that the callback does not skip goes
 * to describe, and its FileInfo goes to onApkFound. setActive(false) makes the walk return at its
 * next check.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;

import com.os.libclean.mode.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Walks external storage (the primary root and a second card) for APK files and reports each one
 * with what it is to the device: broken (3), an older version of an installed app (1), the
 * installed version (2), a newer one (7), or not installed (6 when downloaded within a day, else
 * 5). The walk skips hidden folders and other apps' private data.
 */
public class ApkScanner {
    /** Hears the walk. */
    public interface ScanCallback {
        void onApkFound(FileInfo apkData);

        /**
         * Returning true drops that APK before describe reads it.
         */
        boolean shouldSkip(String path);

        /**
         * Gets a folder's absolute path only when the folder could be listed, before its entries
         * are examined.
         */
        void onPathChanged(String path);

        /**
         * Called once at the end of scan, whether the walk completed, was stopped or threw; active
         * is still true during this call.
         */
        void onFinished();
    }

    /**
     * walk returns once depth passes this, so APKs are found up to eight folder levels below a
     * root.
     */
    private static final int MAX_DEPTH = 8;
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000.
     */
    private static final long DAY_MS = 86400000L;

    /**
     * Volatile because scan may run on a worker thread while other threads set the callback or
     * clear active; walk copies callback into a local before each use, so a concurrent reset to
     * null cannot fall between the check and the call.
     */
    private volatile ScanCallback callback;
    private volatile boolean active;

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    /** True while a walk runs; false stops it at the next file. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Starts the walk, on a worker thread when async. */
    public void start(boolean async) {
        // Set before the hand-off, so isActive already reads true when an async start returns.
        active = true;
        if (async) {
            TaskRunner.execute(this::scan);
        } else {
            scan();
        }
    }

    private void scan() {
        try {
            List<String> roots = new ArrayList<>();
            String primary = FileDeleter.getPrimaryStoragePath();
            if (primary != null) {
                roots.add(primary);
            }
            String secondary = FileDeleter.getSecondaryStoragePath();
            // A second root equal to the first would report every APK twice, so it is left out.
            if (secondary != null && !secondary.equals(primary)) {
                roots.add(secondary);
            }
            for (String root : roots) {
                walk(new File(root), 0);
            }
        } finally {
            ScanCallback cb = callback;
            if (cb != null) {
                cb.onFinished();
            }
            // Cleared only after onFinished has returned.
            active = false;
        }
    }

    private void walk(File dir, int depth) {
        if (!active || dir == null || depth > MAX_DEPTH) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        ScanCallback cb = callback;
        if (cb != null) {
            cb.onPathChanged(dir.getAbsolutePath());
        }
        for (File child : children) {
            if (!active) {
                return;
            }
            String name = child.getName();
            if (child.isDirectory()) {
                if (name.startsWith(".") || (depth == 1 && "Android".equals(dir.getName())
                        && ("data".equals(name) || "obb".equals(name)))) {
                    continue;
                }
                walk(child, depth + 1);
            } else if (name.toLowerCase(Locale.ROOT).endsWith(".apk")) {
                // Read again for each file, so a callback swapped in during the walk takes effect
                // from the next APK.
                cb = callback;
                if (cb != null && !cb.shouldSkip(child.getAbsolutePath())) {
                    cb.onApkFound(describe(child));
                }
            }
        }
    }

    /** What an APK file is, as the APK manager lists it. */
    static FileInfo describe(File apk) {
        FileInfo info = new FileInfo();
        String path = apk.getAbsolutePath();
        info.summary = path;
        info.size = apk.length();
        info.lastModified = apk.lastModified();
        // path holds the file name until an app label replaces it; the full path stays in summary.
        info.path = apk.getName();
        Context context = AppContext.getContext();
        if (context != null) {
            // mimeType is given the formatted size text, and it stays null when there is no
            // context.
            info.mimeType = Formatter.formatFileSize(context, info.size);
        }
        PackageManager pm = context == null ? null : context.getPackageManager();
        PackageInfo archive;
        try {
            archive = pm == null ? null : pm.getPackageArchiveInfo(path, 0);
        } catch (RuntimeException e) {
            archive = null;
        }
        if (archive == null || archive.packageName == null) {
            // An unreadable archive, or no context to read it with, gives TYPE_3 with only the
            // file fields filled.
            info.type = FileInfo.TYPE_3;
            return info;
        }
        info.name = archive.packageName;
        // flags carries the archive's int version code and extension carries its version name,
        // empty when there is none.
        info.flags = archive.versionCode;
        info.extension = archive.versionName == null ? "" : archive.versionName;
        ApplicationInfo app = archive.applicationInfo;
        if (app != null) {
            // loadLabel reads the label through these paths, so they are pointed at the APK file
            // first.
            app.sourceDir = path;
            app.publicSourceDir = path;
            CharSequence label = app.loadLabel(pm);
            if (label != null && label.length() > 0) {
                info.path = label.toString();
            }
        }
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(archive.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = null;
        }
        if (installed == null) {
            // Not installed: a file last modified more than a day ago is TYPE_5, for example 30
            // hours ago; a newer file is TYPE_6, for example 2 hours ago. A lastModified in the
            // future also gives TYPE_6.
            info.type = System.currentTimeMillis() - info.lastModified > DAY_MS ? FileInfo.TYPE_5 : FileInfo.TYPE_6;
        } else if (archive.versionCode < installed.versionCode) {
            info.type = FileInfo.TYPE_1;
        } else if (archive.versionCode == installed.versionCode) {
            info.type = FileInfo.TYPE_2;
        } else {
            info.type = FileInfo.TYPE_7;
        }
        return info;
    }
}
