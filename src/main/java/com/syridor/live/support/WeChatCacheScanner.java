/*
 * Builds two labeled CacheDirInfo sets under the external storage root: one with the cache folder
 * of the package AppCacheCleaner.WECHAT_PACKAGE, the other with two fixed folders under
 * tencent/MicroMsg.
 */
package com.syridor.live.support;

import java.io.File;

/**
 * WeChat's own cache folders on external storage: the app's cache folder (main) and the shared
 * tencent/MicroMsg temp folders (secondary).
 */
public final class WeChatCacheScanner {
    private static final WeChatCacheScanner INSTANCE = new WeChatCacheScanner();

    public static WeChatCacheScanner getInstance() {
        return INSTANCE;
    }

    public CacheDirInfo getMainCache() {
        String root = StoragePaths.getExternalRoot();
        // Refreshes WeChatUserDirs.dirNames on every call as a side effect, though the returned
        // info holds only the cache folder.
        WeChatUserDirs.load(root);
        CacheDirInfo info = new CacheDirInfo("微信缓存");
        info.addFolder(new File(root, "Android/data/" + AppCacheCleaner.WECHAT_PACKAGE + "/cache"));
        return info;
    }

    public CacheDirInfo getSecondaryCache() {
        String root = StoragePaths.getExternalRoot();
        CacheDirInfo info = new CacheDirInfo("微信临时文件");
        info.addFolder(new File(root, "tencent/MicroMsg/xlog"));
        info.addFolder(new File(root, "tencent/MicroMsg/CheckResUpdate"));
        return info;
    }
}
