/*
 * Fills one category store with the pictures found under a single folder; start() does the work
 * once on a TaskRunner task. The task walks the folder recursively and keeps files that getPicType
 * accepts. It sorts them newest first, then finds or creates the SinglePathsPicScan group and adds
 * the files one at a time, raising the store's file count and size and calling onProgress after
 * each. The volatile flags carry state between the caller's thread and the task: cancel() stops
 * both the walk and the adding early. At the end, store.done and complete are set and onFinish
 * follows unless the scan was cancelled.
 */
package com.syridor.live.support;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks one picture folder (WeChat pictures, screenshots) on a worker thread and puts every
 * picture in it into its category's group "SinglePathsPicScan", newest first.
 */
public class MediaScanner {
    /** The group name the single-folder scans fill. */
    public static final String GROUP_NAME = "SinglePathsPicScan";

    /** Hears the walk's progress and end. */
    public interface ScanCallback {
        void onFinish();

        void onProgress();

        void onCancel();
    }

    private final String dirPath;
    private final JunkFileType store;
    private ScanCallback callback;
    /**
     * Read and written from both the caller's thread and the worker task, hence volatile.
     */
    private volatile boolean started;
    private volatile boolean complete;
    private volatile boolean cancelled;

    public MediaScanner(String dirPath, JunkFileType store) {
        this.dirPath = dirPath;
        this.store = store;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    /**
     * True when this scanner has nothing (left) to do: no folder to walk, or its walk has
     * finished. PicScanner ends the scan at once only when both media scanners are idle.
     */
    public boolean isIdle() {
        // Unlike isComplete, this is also true when the folder does not exist, so a missing folder
        // never holds up the caller.
        return dirPath == null || store == null || !new File(dirPath).exists() || complete;
    }

    public boolean isComplete() {
        return complete || dirPath == null || store == null;
    }

    /** True for this scan's folder and the folders under it. */
    public boolean matchesDir(String path) {
        return dirPath != null && path != null && (path.equals(dirPath) || path.startsWith(dirPath + "/"));
    }

    public void cancel() {
        // The flag is checked by collect and by the add loop; onCancel is called at once on the
        // caller's thread, before the task has noticed.
        cancelled = true;
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void start() {
        if (started) {
            return;
        }
        // Set before the task is queued, so a later call returns at once even if the walk has not
        // begun.
        started = true;
        TaskRunner.execute(() -> {
            List<File> found = new ArrayList<>();
            if (dirPath != null && store != null) {
                collect(new File(dirPath), found);
                // Descending lastModified: files stamped 300 and 100 come out in the order 300,
                // 100.
                found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                CleanFileItem group = store.findByName(GROUP_NAME);
                if (group == null) {
                    group = new CleanFileItem();
                    group.setName(GROUP_NAME);
                    store.addItem(group);
                }
                // The running total starts from the store's current size, so bytes from other
                // groups are kept: a store at 1000 with files of 200 and 50 goes to 1200, then
                // 1250.
                long total = store.getSize();
                for (File f : found) {
                    // Stopping here still marks the store done and the scanner complete; only
                    // onFinish is skipped below.
                    if (cancelled) {
                        break;
                    }
                    group.addFile(new CacheMetadata(f.getAbsolutePath(), f.lastModified(), f.length()));
                    store.fileCount++;
                    total += f.length();
                    store.setSize(total);
                    if (callback != null) {
                        callback.onProgress();
                    }
                }
                store.done = true;
            }
            // Set even when dirPath or store is null, so isIdle and isComplete both report true
            // after any run.
            complete = true;
            if (callback != null && !cancelled) {
                callback.onFinish();
            }
        });
    }

    private void collect(File dir, List<File> out) {
        // Keeps only files whose getPicType result is PIC_OK; listFiles returns null for an
        // unreadable folder, and that folder is skipped.
        if (cancelled || dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            if (FileUtils2.getPicType(dir.getAbsolutePath()) == FileUtils2.PIC_OK) {
                out.add(dir);
            }
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File c : children) {
                collect(c, out);
            }
        }
    }
}
