/*
 * run walks each given folder under the external storage root, gathers every matching file into
 * one list, then onScanned moves that list into the category item from CleanTask and calls the
 * listener's update. Nothing is walked when external storage cannot be read, and the walk stops
 * going deeper once isTimedOut returns true, so a timed-out scan still hands over what it found so
 * far.
 */
package com.syridor.live.support;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A scan part that walks folders under external storage and puts the files it finds (those ending
 * in one of the given endings, or all when none are given) into its category: a {@link CacheFile}
 * gets them as one list, an {@link AgeBucketStore} gets them in groups by the day they were last
 * changed, newest day first.
 */
public abstract class ScanTask<T extends CacheItem> extends CleanTask<T> {
    private final String[] suffix;
    private final String[] paths;

    protected ScanTask(T item, String[] suffix, String[] paths) {
        super(item);
        this.suffix = suffix;
        this.paths = paths;
    }

    @Override
    protected void run() {
        scan(item, suffix, paths);
    }

    /** Walks each of the paths under external storage and hands what it found to the category. */
    protected void scan(T item, String[] suffix, String[] paths) {
        // A null item, no paths or unreadable storage means no walk and no onScanned, so the
        // listener hears nothing.
        if (item == null || paths == null || paths.length == 0 || !canScan()) {
            return;
        }
        ArrayList<File> result = new ArrayList<>();
        for (String path : paths) {
            // Paths are joined to the root with no separator, so each must start with "/".
            scanDir(item, new File(StoragePaths.getExternalRoot() + path), result, suffix);
        }
        onScanned(result, item);
    }

    /** True when external storage can be read. */
    protected boolean canScan() {
        String root = StoragePaths.getExternalRoot();
        return root != null && !root.isEmpty() && new File(root).canRead();
    }

    /** Adds the files under dir (dir itself when it is a file) that match the endings. */
    protected void scanDir(T store, File dir, List<File> result, String[] suffix) {
        // Checked at every file and folder, so a timeout stops the walk at the next step while
        // files already in result are kept.
        if (dir == null || !dir.exists() || isTimedOut()) {
            return;
        }
        if (dir.isFile()) {
            if (matches(dir.getName(), suffix)) {
                result.add(dir);
            }
            return;
        }
        File[] children = dir.listFiles();
        // null for an unreadable folder, which is then skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            scanDir(store, child, result, suffix);
        }
    }

    private static boolean matches(String name, String[] suffix) {
        // No endings means every file matches.
        if (suffix == null || suffix.length == 0) {
            return true;
        }
        // Only the name is lowercased, so the endings must be given in lowercase: "PHOTO.JPG"
        // matches ".jpg", but an ending ".JPG" would match nothing.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String s : suffix) {
            if (lower.endsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /** Puts the files found into the category and tells the listener sizes moved. */
    protected void onScanned(List<File> result, T store) {
        if (store == null || result == null) {
            return;
        }
        if (store instanceof CacheFile) {
            CacheFile cacheFile = (CacheFile) store;
            for (File f : result) {
                cacheFile.addFile(new CacheMetadata(f.getAbsolutePath(), f.lastModified(), f.length()));
            }
        } else if (store instanceof AgeBucketStore) {
            AgeBucketStore buckets = (AgeBucketStore) store;
            // Groups are keyed by day in the default locale and time zone: files changed at 09:00
            // and at 23:00 on the same day share one group.
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            List<File> sorted = new ArrayList<>(result);
            // Newest first, so new day groups are created and added newest day first.
            sorted.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            // Starts from the store's current size, so a second scan into the same store adds to
            // the totals.
            long total = buckets.getSize();
            for (File f : sorted) {
                String name = day.format(new Date(f.lastModified()));
                CleanFileItem group = buckets.findByName(name);
                if (group == null) {
                    group = new CleanFileItem();
                    group.setName(name);
                    buckets.addItem(group);
                }
                group.addFile(new CacheMetadata(f.getAbsolutePath(), f.lastModified(), f.length()));
                // count and the running total grow for each file; done marks the buckets as
                // filled.
                buckets.count++;
                total += f.length();
            }
            buckets.setSize(total);
            buckets.done = true;
        }
        // lastUpdate moves only when something was found.
        if (!result.isEmpty()) {
            store.setLastUpdate(System.currentTimeMillis());
        }
        // The listener is called even when nothing was found.
        if (listener != null) {
            listener.update();
        }
    }
}
