/*
 * Plain prefix checks on a MIME string, with no parsing. The check is case-sensitive, so
 * "Image/png" is not an image.
 */
package com.syridor.live.support;

/**
 * Image or video, by MIME type ("image/..." or "video/..."); null is neither.
 */
public final class MimeChecker {
    private MimeChecker() {
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
