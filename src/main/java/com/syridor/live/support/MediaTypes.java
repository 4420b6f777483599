/*
 * Classifies a path as image or video from the MIME type of its extension. The MIME type comes
 * from the platform MimeTypeMap, with a short fallback table, and the prefix check is done by
 * MimeChecker.
 */
package com.syridor.live.support;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells image and video files apart by their extension's MIME type.
 */
public final class MediaTypes {
    private MediaTypes() {
    }

    private static String mimeOf(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // No dot, or a dot at the very end, means no extension, so "photo" and "photo." both give
        // null.
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        // The root locale lower-cases the same way on every device, so "IMG.JPG" always gives
        // "jpg".
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            // MimeTypeMap may not know every extension; the common ones are named here.
            switch (ext) {
                case "jpg": case "jpeg": return "image/jpeg";
                case "png": return "image/png";
                case "webp": return "image/webp";
                case "gif": return "image/gif";
                case "mp4": return "video/mp4";
                case "3gp": return "video/3gpp";
                case "mov": return "video/quicktime";
                default: return null;
            }
        }
        return mime;
    }

    public static boolean isImagePath(String path) {
        // A null or unknown MIME type makes both checks false, so an unrecognised file is neither
        // image nor video.
        return MimeChecker.isImage(mimeOf(path));
    }

    public static boolean isVideoPath(String path) {
        return MimeChecker.isVideo(mimeOf(path));
    }
}
