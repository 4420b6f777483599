/*
 * Classifies picture folder paths with lower-cased string tests. Each check stands alone, and a
 * null path becomes "", which matches none of them. getWeChatDir only returns a fixed relative
 * folder name.
 */
package com.ralrobex.ui.filebrowser;

import java.util.Locale;

/**
 * Sorts picture folders into the groups the picture list shows first: camera, screenshots, QQ
 * and WeChat.
 */
public final class FolderClassifier {

    private FolderClassifier() {
    }

    private static String lower(String path) {
        return path == null ? "" : path.toLowerCase(Locale.ROOT);
    }

    public static boolean isCameraFolder(String folderPath) {
        String p = lower(folderPath);
        // Accepts both the bare relative "dcim/camera" and any absolute path ending in it, such as
        // "/storage/emulated/0/DCIM/Camera". "camera" and "dcim/100andro" match only exactly.
        return p.equals("dcim/camera") || p.endsWith("/dcim/camera") || p.equals("camera") || p.equals("dcim/100andro");
    }

    public static boolean isScreenshotFolder(String folderPath) {
        String p = lower(folderPath);
        // These are suffix tests, so "Pictures/Screenshots" and "DCIM/Screenshot" both count, as
        // does any folder whose name merely ends in those words.
        return p.endsWith("screenshots") || p.endsWith("screenshot");
    }

    public static boolean isQQImageFolder(String folderPath) {
        String p = lower(folderPath);
        // Two substring tests and one suffix test, so the marker may sit anywhere in a longer
        // path.
        return p.contains("tencent/qq_images") || p.contains("qqfile_recv") || p.endsWith("qq_images");
    }

    /** The WeChat data folder under external storage, searched for its image2 folder. */
    public static String getWeChatDir() {
        return "tencent/MicroMsg";
    }
}
