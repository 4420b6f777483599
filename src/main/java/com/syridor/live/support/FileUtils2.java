/*
 * Classifies files for a picture scan with static helpers. isNameMatched flags junk names,
 * getPicType reads up to 12 leading bytes to tell real, broken and non-pictures apart, and
 * isIgnoredPath keeps the scan out of app data folders. The folder getters build paths under
 * StoragePaths.getExternalRoot().
 */
package com.syridor.live.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * What the picture scan needs to tell pictures apart: by name, by their first bytes, and the
 * folders of WeChat pictures and screenshots.
 */
public final class FileUtils2 {
    /** Not a picture. */
    public static final int PIC_NONE = 0;
    /** Named as a picture, but its bytes are not a whole picture's start (broken or unfinished). */
    public static final int PIC_BROKEN = 1;
    /** A picture. */
    public static final int PIC_OK = 2;

    private static final String[] IMAGE_ENDINGS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private FileUtils2() {
    }

    /** WeChat's saved pictures folder. */
    public static String getWxPath() {
        return StoragePaths.getExternalRoot() + "/Pictures/WeiXin";
    }

    /** The screenshots folder. */
    public static String getScreenshotPath() {
        return StoragePaths.getExternalRoot() + "/Pictures/Screenshots";
    }

    /**
     * True for paths that mark a picture as junk: files in a thumbnails folder (named by number
     * there), names of thumbnails, temporary and cache copies.
     */
    public static boolean isNameMatched(String path) {
        if (path == null) {
            return false;
        }
        // Separators are made forward slashes and case lowered, so checks work with any case; the
        // name is the part after the last slash.
        String full = path.replace(File.separatorChar, '/').toLowerCase(Locale.ROOT);
        String lower = full.substring(full.lastIndexOf('/') + 1);
        // E.g. ".../DCIM/.thumbnails/123.jpg", "img_thumb.png" and ".cover.jpg" match, while
        // "cover.jpg" does not; a hidden name only counts when it has a picture ending.
        return full.contains("/.thumbnails/") || lower.contains("thumb") || lower.endsWith(".tmp") || lower.endsWith(".temp")
                || lower.endsWith(".cache") || (lower.startsWith(".") && hasImageEnding(lower));
    }

    /** The kind of a junk-named file (see {@link #getPicType}). */
    public static int getFileCategory(String path) {
        // Gives the same result as getPicType.
        return getPicType(path);
    }

    /**
     * PIC_OK when the file starts as a JPEG, PNG, GIF, WEBP or BMP does; PIC_BROKEN when it is
     * named as a picture but does not; PIC_NONE otherwise, and for a file that can't be read.
     */
    public static int getPicType(String path) {
        if (path == null) {
            return PIC_NONE;
        }
        // Twelve bytes cover the longest check, the WEBP marker at offsets 8 to 11.
        byte[] head = new byte[12];
        int n = 0;
        try (InputStream in = new FileInputStream(path)) {
            // A single read may return fewer bytes, and -1 for an empty file; every check guards
            // on n, so a short read falls through to the name test.
            n = in.read(head);
        } catch (IOException e) {
            // a file that is not there or can't be read is no picture junk
            return PIC_NONE;
        }
        if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return PIC_OK;
        }
        if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return PIC_OK;
        }
        if (n >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return PIC_OK;
        }
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return PIC_OK;
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return PIC_OK;
        }
        // E.g. an empty "a.jpg" gives PIC_BROKEN and "notes.txt" with unknown bytes gives
        // PIC_NONE.
        return hasImageEnding(path.toLowerCase(Locale.ROOT)) ? PIC_BROKEN : PIC_NONE;
    }

    /** Folders the picture scan does not walk: other apps' private and game data. */
    public static boolean isIgnoredPath(String path) {
        // A null path counts as ignored, so the scan skips it.
        if (path == null) {
            return true;
        }
        String p = path.replace(File.separatorChar, '/');
        // Case-sensitive match, e.g. "/storage/emulated/0/Android/data/pkg" is ignored.
        return p.contains("/Android/obb") || p.contains("/Android/data");
    }

    /**
     * Expects an already lowercased name; "A.JPG" passed unchanged would not match.
     */
    static boolean hasImageEnding(String lowerName) {
        for (String e : IMAGE_ENDINGS) {
            if (lowerName.endsWith(e)) {
                return true;
            }
        }
        return false;
    }
}
