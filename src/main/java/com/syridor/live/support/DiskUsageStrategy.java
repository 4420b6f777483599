/*
 * All trims run one at a time on a single worker thread, so two touches never scan or delete in
 * the same folder at once, while reserve and release guard usedSize with the object's lock. A
 * subclass supplies the limit through checkTotalSize, and the trim loop asks it before each
 * deletion, oldest file first.
 */
package com.syridor.live.support;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps a video cache folder within limits, least recently used files first out. touch(file)
 * marks a cache file as just used, then, on a background thread, deletes the oldest files of its
 * folder until checkTotalSize accepts what is left. totalCacheSize is the folder's size after the
 * last trim; getUsedSize() the bytes that caches in progress have reserved (reserve/release).
 */
public abstract class DiskUsageStrategy {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * volatile because the worker thread writes it while other threads read it.
     */
    protected volatile long totalCacheSize;

    private long usedSize;

    public void touch(final File file) {
        worker.submit(new Runnable() {
            @Override
            public void run() {
                trim(file);
            }
        });
    }

    public synchronized void reserve(long bytes) {
        usedSize += bytes;
    }

    public synchronized void release(long bytes) {
        // Clamped at zero, so releasing more than was reserved leaves 0 rather than a negative
        // count.
        usedSize = Math.max(0, usedSize - bytes);
    }

    public synchronized long getUsedSize() {
        return usedSize;
    }

    /** Whether an entry of length bytes may be cached now. */
    public boolean canCache(long length) {
        return true;
    }

    /** Whether the folder may keep totalSize bytes in totalCount files; file is the one just used. */
    protected abstract boolean checkTotalSize(File file, long totalSize, int totalCount);

    private void trim(File file) {
        if (file.exists()) {
            // Stamping the used file first makes it the newest, so the sort below puts it last,
            // and it goes only if every older file is gone and the limit still fails.
            file.setLastModified(System.currentTimeMillis());
        }
        File dir = file.getParentFile();
        File[] listed = dir == null ? null : dir.listFiles();
        // A file with no parent, or a folder that cannot be listed, ends the trim and leaves
        // totalCacheSize unchanged.
        if (listed == null) {
            return;
        }
        List<File> files = new ArrayList<>(Arrays.asList(listed));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.size();
        // Example: files of 40, 30 and 50 bytes, oldest first, make a total of 120; if the limit
        // accepts at most 90, the check fails at 120, the 40-byte file goes (80 left), and the
        // next check passes. A failed delete leaves total and count as they were, and the loop
        // moves on.
        for (File f : files) {
            if (checkTotalSize(file, total, count)) {
                break;
            }
            long length = f.length();
            if (f.delete()) {
                total -= length;
                count--;
            }
        }
        // Counts every file still in the folder, including any that could not be deleted.
        totalCacheSize = total;
    }
}
