/*
 * Storage helpers: measuring and deleting files and directories recursively, finding writable
 * external mount points, and keeping the time and size of the last cache clear in preferences.
 * Sizes are formatted through DateStamp.formatSize. Clear data is stored under the keys clear_date
 * and clear_size. getTimeRange sorts a number into fixed labels.
 */
package com.ralrobex.util;

import android.content.Context;
import android.os.Environment;

import com.syridor.live.support.StreamUtil;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.DateStamp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    /**
     * Stores the current epoch milliseconds, which getTimeSinceClear reads later.
     */
    public static void recordClearTime() {
        PrefsUtil.putLong("clear_date", System.currentTimeMillis());
    }

    public static String getExternalStoragePath(Context context) {
        String state = Environment.getExternalStorageState();
        // Returns the primary external storage directory only while it is mounted, otherwise null.
        return "mounted".equals(state) ? Environment.getExternalStorageDirectory().toString() : null;
    }

    /**
     * A null path gives an empty string, and a path that doesn't exist formats as size 0.
     * Surrounding whitespace is trimmed first.
     */
    public static String getPathSize(String path) {
        if (path == null) {
            return "";
        } else {
            File file = new File(path.trim());
            long size = 0L;

            if (file.exists()) {
                if (file.isDirectory()) {
                    size = getDirectorySize(file);
                } else if (file.isFile()) {
                    size = file.length();
                }
            }
            return DateStamp.formatSize(size);
        }
    }

    public static void saveClearSize(String size) {
        PrefsUtil.putString("clear_size", size);
    }

    public static String getSdCardPath(Context context) {
        // The first mount point is the primary external directory whenever that is mounted and
        // writable, since getExternalMountPoints adds it first. Otherwise it is the first matching
        // entry from mount, or null if there is none.
        List<String> mountPoints = getExternalMountPoints();
        String sdCardPath = null;

        if (mountPoints != null && mountPoints.size() > 0) {
            sdCardPath = mountPoints.get(0);
        }

        String externalPath = getExternalStoragePath(context);
        if (externalPath != null && sdCardPath != null && !externalPath.equals(sdCardPath)) {
            File file = new File(sdCardPath);

            if (file.exists()) {
            }
        }

        return sdCardPath;
    }

    public static long getTimeSinceClear(long currentTime) {
        long clearTime = PrefsUtil.getLong("clear_date", 0L);
        // With no clear recorded, the stored value defaults to 0, so the result equals
        // currentTime.
        return currentTime - clearTime;
    }

    public static List<String> getExternalMountPoints() {
        List<String> mountPoints = new ArrayList<>();
        String state = Environment.getExternalStorageState();
        File externalDir = Environment.getExternalStorageDirectory();

        // The primary external directory goes first, so callers taking index 0 get it.
        if (Environment.MEDIA_MOUNTED.equals(state) && externalDir.exists() && externalDir.isDirectory() && externalDir.canWrite()) {
            mountPoints.add(externalDir.getAbsolutePath());
        }

        InputStreamReader streamReader = null;
        BufferedReader     bufferedReader = null;
        InputStream        inputStream = null;

        try {
            // Runs the mount command and scans its output for writable storage mounts beyond the
            // primary one.
            inputStream = Runtime.getRuntime().exec("mount").getInputStream();
            streamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(streamReader);

            String line;

            while ((line = bufferedReader.readLine()) != null) {
                // Keeps lines mentioning fat, fuse or storage, and drops any that contain secure,
                // asec, firmware, shell, obb, legacy or data.
                if ((line.contains("fat") || line.contains("fuse") || line.contains("storage")) && !line.contains("secure") && !line.contains("asec") && !line.contains("firmware") && !line.contains("shell") && !line.contains("obb") && !line.contains("legacy") && !line.contains("data")) {
                    String[] parts = line.split(" ");

                    if (1 < parts.length) {
                        // The second space-separated field is taken as the mount path; for
                        // example, "/dev/fuse /storage/sdcard1 fuse rw" gives "/storage/sdcard1".
                        String mountPath = parts[1];

                        if (mountPath.contains("/") && !mountPath.contains("data") && !mountPath.contains("Data")) {
                            File mountDir = new File(mountPath);

                            // A path equal to the primary directory is skipped so it is not listed
                            // twice.
                            if (mountDir.exists() && mountDir.isDirectory() && mountDir.canWrite() && !mountPath.equals(externalDir.getAbsolutePath())) {
                                mountPoints.add(mountPath);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(inputStream);
            StreamUtil.closeAll(streamReader, bufferedReader);
        }

        return mountPoints;
    }

    /**
     * Deletes depth-first, removing every child before its directory, because a non-empty
     * directory can't be deleted. Null or missing files are ignored, and failed deletions are not
     * reported.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] children = file.listFiles();

                if (children != null && children.length > 0) {
                    File[] files = children;
                    int count = children.length;

                    for (int index = 0; index < count; ++index) {
                        File child = files[index];
                        deleteFile(child);
                    }
                }
            }

            file.delete();
        }
    }

    public static String getClearSize() {
        return PrefsUtil.getString("clear_size", "");
    }

    /**
     * Sums file lengths recursively; directory entries themselves add nothing. A directory whose
     * listing fails (listFiles returns null) counts as 0.
     */
    public static long getDirectorySize(File directory) {
        long size = 0L;

        if (directory != null && directory.exists()) {
            File[] files = directory.listFiles();

            if (files != null && files.length > 0) {
                for (int index = 0; index < files.length; ++index) {
                    if (files[index].isDirectory()) {
                        size += getDirectorySize(files[index]);
                    } else {
                        size += files[index].length();
                    }
                }
            }
        }

        return size;
    }

    /**
     * Maps a number to a range label; for example, 42 gives "31-50" and 5000 gives "4000+".
     * Negative values give an empty string.
     */
    public static String getTimeRange(long time) {
        if (time >= 0L && time <= 5L) {
            return "0-5";
        } else if (time >= 6L && time <= 10L) {
            return "6-10";
        } else if (time >= 11L && time <= 15L) {
            return "11-15";
        } else if (time >= 16L && time <= 20L) {
            return "16-20";
        } else if (time >= 21L && time <= 25L) {
            return "21-25";
        } else if (time >= 26L && time <= 30L) {
            return "26-30";
        } else if (time >= 31L && time <= 50L) {
            return "31-50";
        } else if (time >= 51L && time <= 100L) {
            return "51-100";
        } else if (time >= 101L && time <= 150L) {
            return "101-150";
        } else if (time >= 151L && time <= 200L) {
            return "151-200";
        } else if (time >= 201L && time <= 500L) {
            return "201-500";
        } else if (time >= 501L && time <= 1000L) {
            return "501-1000";
        } else if (time >= 1001L && time <= 2000L) {
            return "1001-2000";
        } else if (time >= 2001L && time <= 3000L) {
            return "2001-3000";
        } else if (time >= 3001L && time <= 4000L) {
            return "3001-4000";
        } else {
            return time >= 4001L ? "4000+" : "";
        }
    }
}
