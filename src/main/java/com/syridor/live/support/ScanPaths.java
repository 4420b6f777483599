/*
 * Constant arrays for scan tasks. ScanTask joins a folder entry to the external storage root with
 * no separator, so each entry starts with "/"; it compares endings with the lowercased file name,
 * so each ending is lowercase and includes its dot. Two folders per category cover the older
 * location directly under the root and the one under the app's own data folder.
 */
package com.syridor.live.support;

/**
 * QQ's folders under external storage (relative to its root) and the file endings the QQ clean
 * scan looks for, one set per category.
 */
public final class ScanPaths {
    /** Running cache: QQ's cache folders. */
    public static final String[] RUNNING_CACHE = {
            "/Android/data/com.tencent.mobileqq/cache",
            "/tencent/MobileQQ/diskcache"
    };
    /** Picture file endings. */
    public static final String[] IMAGE_ROOT = {".jpg", ".jpeg", ".png", ".gif", ".webp"};
    /** Video file endings. */
    public static final String[] VIDEO_ROOT = {".mp4", ".3gp", ".mov", ".avi"};
    /** Voice file endings (the folders are each account's ptt folder). */
    public static final String[] CHAT_VOICE = {".amr", ".slk", ".silk"};
    /** Chat pictures. */
    public static final String[] CHAT_PIC = {
            "/tencent/QQ_Images",
            "/Android/data/com.tencent.mobileqq/Tencent/QQ_Images"
    };
    /** Chat videos. */
    public static final String[] CHAT_VIDEO = {
            "/tencent/MobileQQ/shortvideo",
            "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo"
    };
    /** Files received in chats. */
    public static final String[] RECEIVED_FILES = {
            "/tencent/QQfile_recv",
            "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"
    };
    /** Pictures saved from chats. */
    public static final String[] SAVED_PIC = {
            "/tencent/QQ_Favorite",
            "/Pictures/QQ"
    };

    private ScanPaths() {
    }
}
