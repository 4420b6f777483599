/*
 * Builds a fresh description of the app's two cache folders on each call; the singleton itself
 * holds no state.
 */
package com.syridor.live.support;

import java.io.File;

/**
 * QQ's cache folders on external storage.
 */
public final class QqCacheScanner {
    private static final QqCacheScanner INSTANCE = new QqCacheScanner();

    public static QqCacheScanner getInstance() {
        return INSTANCE;
    }

    public CacheDirInfo getCache() {
        // The external root is read again on every call rather than kept, and both folders are
        // resolved against it.
        String root = StoragePaths.getExternalRoot();
        CacheDirInfo info = new CacheDirInfo("QQ缓存");
        info.addFolder(new File(root, "Android/data/com.tencent.mobileqq/cache"));
        info.addFolder(new File(root, "tencent/MobileQQ/diskcache"));
        return info;
    }
}
