/*
 * File helpers for cached videos on external storage. fillGroupFiles scans the directories of a
 * selected CleanGroup, turns every non-empty file into a TimedEntry, and stores the entries
 * through groupIntoBatches in rows of up to three. sizeOf and deleteRecursively walk directory
 * trees but go no deeper than MAX_DEPTH levels, and deleteCachePaths runs deleteRecursively on
 * each path resolved against the storage root. Paths are joined to that root by plain string
 * concatenation, so they need a leading separator.
 */
package com.syridor.live.support;

import android.os.Environment;
import android.text.TextUtils;

import com.os.libclean.mode.CleanGroup;
import com.os.libclean.mode.TimedEntry;
import com.os.libclean.mode.TimedEntryGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoCacheUtils {

    /**
     * The CleanGroup type value that marks a group as selected.
     */
    private static final int SELECTED_VALUE = 1;
    /**
     * Deepest level, counted from the depth passed in, that sizeOf and deleteRecursively still
     * visit.
     */
    private static final int MAX_DEPTH = 10;

    public static List<TimedEntryGroup> groupIntoBatches(final List<TimedEntry> videoCaches) {
        // Null or empty input gives null, not an empty list.
        if (videoCaches == null || videoCaches.size() <= 0) {
            return null;
        }
        // Sorts the caller's list in place, by TimedEntry's natural order, before batching.
        Collections.sort(videoCaches);
        List<TimedEntryGroup> groups = new ArrayList<>();
        int count = videoCaches.size();
        // Example: five sorted entries e0 to e4 give two groups. The first has second=e0, third=e1
        // and first=e2; the second has second=e3 and third=e4, with first left unset.
        for (int i = 0; i < count; i += 3) {
            TimedEntryGroup group = new TimedEntryGroup();
            group.second = videoCaches.get(i);
            if ((i + 1) < count) {
                group.third = videoCaches.get(i + 1);
            }
            if ((i + 2) < count) {
                group.first = videoCaches.get(i + 2);
            }
            groups.add(group);
        }
        return groups;
    }

    public static long sizeOf(final File file, final int depth) {
        long size = 0;
        // Anything null, missing or deeper than MAX_DEPTH counts as 0; when called with depth 0,
        // files at depth 11 are left out of the total.
        if (file != null && file.exists() && depth <= MAX_DEPTH) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // A directory that cannot be listed gives a null listing and adds nothing.
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        size += sizeOf(f, depth + 1);
                    }
                }
            } else {
                size = file.length();
            }
        }
        return size;
    }

    public static void deleteRecursively(final File file, final int depth) {
        if (file == null || !file.exists() || depth > MAX_DEPTH) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    deleteRecursively(f, depth + 1);
                }
                // The directory is listed again so it is deleted only when all its children are
                // gone; a child left beyond MAX_DEPTH keeps it, and its parents, in place.
                files = file.listFiles();
                if (files == null || files.length <= 0) {
                    file.delete();
                }
            } else {
                // Reached for an empty directory or when listing failed; File.delete removes a
                // directory only if it is empty.
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    public static boolean isGroupSelected(final CleanGroup group) {
        return group != null && group.type == SELECTED_VALUE;
    }

    public static CleanGroup fillGroupFiles(final CleanGroup group) {
        // A totalSize of 0 also counts as nothing to fill, and each of these early exits returns
        // null instead of the group.
        if (group == null || group.paths == null || group.paths.size() <= 0 || group.totalSize == 0) {
            return null;
        }
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        final boolean selected = isGroupSelected(group);
        List<TimedEntry> timedEntries = new ArrayList<>();
        for (String path : group.paths) {
            File f = new File(root + path);
            // Only a selected group is scanned, and only one level of each directory;
            // subdirectories and empty files are skipped.
            if (selected && f.exists() && f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File v : files) {
                        if (v == null || !v.exists() || !v.isFile() || v.length() <= 0) {
                            continue;
                        }
                        TimedEntry entry = new TimedEntry();
                        entry.path = v.getAbsolutePath();
                        entry.size = v.length();
                        // Every entry found this way is marked expired.
                        entry.expired = true;
                        entry.timestamp = v.lastModified();
                        timedEntries.add(entry);
                    }
                }
            }
        }
        // When no file is found, group.groups keeps whatever it held before.
        if (timedEntries.size() > 0) {
            group.groups = groupIntoBatches(timedEntries);
        }
        return group;
    }

    public static void deleteCachePaths(final List<String> paths) {
        if (paths == null || paths.size() <= 0) {
            return;
        }
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (TextUtils.isEmpty(root)) {
            return;
        }
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(root + path);
            if (!file.exists()) {
                continue;
            }
            // Depth starts at 0, so the MAX_DEPTH limit counts from each listed path.
            deleteRecursively(file, 0);
        }
    }

}
