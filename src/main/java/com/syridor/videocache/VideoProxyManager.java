/*
 * Keeps one app-wide holder for a ProxyServer. startProxyServer builds the server over a cache
 * directory whose size limit is the free disk space at that moment. Other methods forward to the
 * server only while isProxyReady holds, and otherwise return a fallback: the original URL, 0 or
 * false. shutdown drops the server, so a later startProxyServer can build a new one.
 */
package com.syridor.videocache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syridor.live.support.StorageUtils;
import com.syridor.live.support.VideoFileNameGenerator;

import java.io.File;
import java.util.Locale;

/**
 * ProxyServer 的管理类
 */
public class VideoProxyManager {

    private static VideoProxyManager instance = null;
    private final static CacheLogger logger = CacheLogger.create("VideoProxyManager");
    private Context context;
    private File cacheDir ;

    private ProxyServer proxyServer;

    private VideoProxyManager(Context context) {
        // Keeps the application context instead of the caller's, so the singleton does not hold
        // onto an Activity.
        this.context = context.getApplicationContext();
        //此处可以修改缓存地址
        cacheDir = StorageUtils.getCacheDirectory(this.context);
    }

    /**
     * 格式化位MB
     */
    public static String formatSizeInMb(long sizeBytes) {
        // Integer division truncates; e.g. 5,767,168 bytes (5.5 MiB) gives "5 MB", and anything
        // under 1,048,576 bytes gives "0 MB".
        return String.format(Locale.US, "%d MB", sizeBytes / (1024 * 1024));
    }

    public static VideoProxyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoProxyManager.class) {
                // The second check stops two threads that both saw null from each building an
                // instance; the context of later calls is ignored.
                if (instance == null) {
                    instance = new VideoProxyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 将人工停止的下载恢复
     */
    public void resumeLoad() {
        logger.debug("resumeLoad ===============");
        if (isProxyReady()) {
            proxyServer.resume();
        }
    }

    /**
     *   停止所有的下载任务
     */
    public void stopLoad() {
        if (isProxyReady()) {
            proxyServer.stop();
        }
    }

    /**
     * 视频源列表添加一条视频
     * @param isLocalFile 是否是本地文件
     */
    public void addVideoSource(@NonNull String url,boolean isLocalFile) {
        if (url != null && isProxyReady()) {
            proxyServer.addVideo(url, isLocalFile);
        }
    }

    /**
     * 代理服务是否准备就位
     */
    public boolean isProxyReady() {
        return proxyServer != null && proxyServer.isReady();
    }

    /**
     * 代理盒子是否拥有该地址的缓存
     */
    public boolean isCachedUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Local file URLs count as cached without asking the server, and isCacheableUrl rejects
        // them for the same scheme.
        if (url.startsWith("file://")) {
            return true;
        }
        if (isProxyReady()) {
            return proxyServer.isCached(url);
        }
        return false;
    }

    /**
     * 人工停掉任务
     */
    public void pauseLoad() {
        logger.debug("pauseLoad ===============");
        if (isProxyReady()) {
            proxyServer.pause();
        }
    }

    public void registerProxyListener(CacheRequestListener listener) {
        // Checks only that the server exists, not isProxyReady, so a listener can be registered
        // before the server reports ready.
        if (proxyServer != null && listener != null) {
            proxyServer.registerListener(listener);
        }
    }

    public boolean isCacheableUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("file://")) {
                return false;
            }
            return HttpRequest.isCacheable(url);
        }
        return false;
    }

    /**
     * start proxy server and register proxy listener
     */
    public void startProxyServer(CacheRequestListener proxyListener) {
        // Does nothing if a ready server already exists, so repeated calls keep the first server
        // and do not register their listener.
        if (!isProxyReady() && cacheDir != null) {
            long diskSpaceLeft = StorageUtils.getAvailableBytes(cacheDir);
            // With no free space, no server is built and isProxyReady stays false, so every other
            // method returns its fallback.
            if (diskSpaceLeft <= 0) {
                return;
            }
            proxyServer = new ProxyServer.Builder(context)
                    .cacheDirectory(cacheDir)
                    .maxSize(diskSpaceLeft)
                    .fileNameGenerator(VideoFileNameGenerator.getInstance())
                    .build();
            registerProxyListener(proxyListener);
        }
    }

    public String getProxyUrl(String originUrl) {
        if (isProxyReady() && !TextUtils.isEmpty(originUrl)) {
            return proxyServer.getProxyUrl(originUrl);
        } else {
            // Without a ready server, the player gets the original URL and streams it directly.
            return originUrl;
        }
    }

    /**
     * 获取已下载的字节数
     */
    public long getCachedBytes(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return 0;
        }
        if (isProxyReady()) {
            return proxyServer.getCachedLength(originUrl);
        } else {
            return 0;
        }
    }

    /**
     * 关闭代理服务
     */
    public void shutdown() {
        if (isProxyReady()) {
            proxyServer.shutdown();
            // Nulling the field makes isProxyReady false, which lets startProxyServer build a
            // fresh server.
            proxyServer = null;
        }
    }

    public boolean preloadOnAddPage() {
        if (isProxyReady()) {
            logger.infoMessage("preLoadOnAddPage : ** ");
            // Returns the server's result only while it is ready; otherwise returns false without
            // attempting a preload.
            return proxyServer.preload();
        }
        return false;
    }

    public void clearCache() {
        if (isProxyReady()) {
            proxyServer.clearCache();
        }
    }

}
