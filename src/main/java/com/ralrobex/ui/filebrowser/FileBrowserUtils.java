package com.ralrobex.ui.filebrowser;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.syridor.live.support.DateStamp;
import com.syridor.live.support.FileInfo;
import com.syridor.live.support.FileUriProvider;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File helpers of the file browser: storage size, file types, opening and deleting files.
 */
public final class FileBrowserUtils {

    static final Set<String> DOCUMENTS = new HashSet<>(Arrays.asList(
            "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "rtf", "csv", "epub"));
    private static final Set<String> IMAGES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"));

    public static class StorageInfo {
        public long total;
        public long available;
    }

    private FileBrowserUtils() {
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True once external storage is mounted, so the media store and the disk can be read. */
    public static boolean isScanned() {
        return isStorageAvailable();
    }

    /** Size of external storage, or null when it is not mounted. */
    public static StorageInfo getStorageInfo(Context context) {
        if (!isStorageAvailable()) {
            return null;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            StorageInfo info = new StorageInfo();
            info.total = stat.getBlockCountLong() * stat.getBlockSizeLong();
            info.available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            return info;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The lower-case extension without the dot, "" when there is none. */
    public static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isDocument(String ext) {
        return ext != null && DOCUMENTS.contains(ext.toLowerCase(Locale.ROOT));
    }

    public static boolean isImage(String ext) {
        return ext != null && IMAGES.contains(ext.toLowerCase(Locale.ROOT));
    }

    public static String formatSize(long size) {
        return DateStamp.formatSize(size);
    }

    /** mm:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long durationMs) {
        long seconds = Math.max(0, durationMs / 1000);
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    /** A FileInfo for a file on disk, or null when it does not exist. */
    public static FileInfo buildFileInfo(String path, int id) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.id = id;
        info.path = file.getAbsolutePath();
        info.name = file.getName();
        info.size = file.length();
        info.modifiedDate = file.lastModified();
        info.mimeType = mimeTypeOf(info.name);
        return info;
    }

    static String mimeTypeOf(String name) {
        String ext = getExtension(name);
        String type = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }

    /**
     * Deletes the file and its media-store row; true when the file is gone.
     */
    public static boolean deleteFile(Context context, String path, String name, FileQueryBuilder.FileCategory category) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        boolean deleted = !file.exists() || file.delete();
        if (deleted && context != null) {
            try {
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});
            } catch (RuntimeException ignored) {
                // the row may not exist
            }
        }
        return deleted;
    }

    private static Uri uriOf(Context context, String path) {
        File file = new File(path);
        try {
            return FileUriProvider.getUriForFile(context, file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }

    /** Opens the file in an app that can view its type; false when none can. */
    public static boolean openFile(Context context, String path, String mimeType) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, path), TextUtils.isEmpty(mimeType) ? mimeTypeOf(path) : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean playVideo(Context context, String path, String mimeType) {
        return openFile(context, path, TextUtils.isEmpty(mimeType) ? "video/*" : mimeType);
    }

    /** Opens a picture in an outside image viewer. */
    public static boolean openFileWithViewer(Activity activity, String path, String folderPath) {
        return openFile(activity, path, "image/*");
    }

    /**
     * Sets the home-screen wallpaper from a stream or (when useBitmap) a bitmap: 1 on success,
     * 0 on failure.
     */
    public static int setWallpaper(Context context, InputStream stream, Bitmap bitmap, boolean useBitmap) {
        if (context == null) {
            return 0;
        }
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            if (useBitmap) {
                if (bitmap == null) {
                    return 0;
                }
                manager.setBitmap(bitmap);
            } else {
                if (stream == null) {
                    return 0;
                }
                manager.setStream(stream);
            }
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
