/*
 * Each public method picks a MIME type and a MediaStore collection, then calls insert. insert
 * creates a pending row, streams the file's bytes into it, and clears the pending flag. On any
 * failure the row is deleted, so a half-written entry does not stay behind.
 */
package com.syridor.base.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.syridor.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a local file into the shared gallery (DCIM/Camera) through MediaStore, as Android Q and
 * later require. The source file is left in place; callers may delete it afterwards.
 */
@RequiresApi(Build.VERSION_CODES.Q)
public final class MediaStoreHelper {

    private static final String TAG = "MediaStoreHelper";
    /**
     * RELATIVE_PATH value: the entry lands in the Camera folder under DCIM on shared storage.
     */
    private static final String GALLERY_DIR = "DCIM/Camera";

    private MediaStoreHelper() {
    }

    /** Returns the new gallery entry, or null when the file is missing or the copy fails. */
    public static Uri addImageToGallery(Context context, String imagePath) {
        // Only a .png ending, in any letter case, gives image/png: "a.PNG" is treated as PNG,
        // while ".webp" or no extension falls back to image/jpeg.
        String mime = imagePath != null && imagePath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        return insert(context, imagePath, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mime);
    }

    /** Returns the new gallery entry, or null when the file is missing or the copy fails. */
    public static Uri addVideoToGallery(Context context, String videoPath) {
        return insert(context, videoPath, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
    }

    private static Uri insert(Context context, String path, Uri collection, String mime) {
        // These checks run before any MediaStore row exists, so an early null return leaves
        // nothing to undo.
        if (context == null || TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        // isFile is false for a missing path and for a directory.
        if (!file.isFile()) return null;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The gallery entry takes the file's own name, extension included.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, GALLERY_DIR);
        // A pending entry is hidden from other apps until IS_PENDING is set back to 0 below.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = null;
        try {
            uri = resolver.insert(collection, values);
            if (uri == null) return null;
            // try-with-resources closes both streams before the pending flag is cleared, so all
            // data is written first.
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = resolver.openOutputStream(uri)) {
                // Thrown so that the catch below deletes the empty row.
                if (out == null) throw new java.io.IOException("no output stream for " + uri);
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the file; copying in 8 KB chunks keeps memory use
                // flat for large videos.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Cleared so that the update changes only IS_PENDING and leaves the name, type and
            // path as they are.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            return uri;
        } catch (Exception e) {
            Logger.printObjectTagged(TAG, "add to gallery failed: " + e);
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }
}
