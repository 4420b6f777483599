/*
 * Serves every proxy request for one source URL through a single HttpProxyCache, built lazily from
 * an HttpSource and a FileCache; the client passes itself to both as their SourceInfo.
 * processRequest and preload create the cache on first use and raise an atomic count of active
 * requests. When a request finishes and that count falls to zero or below, the cache is released.
 * Cache events go to an inner Handler bound to the main looper, which thins out progress updates
 * and replays each event on the main thread to the shared list of registered listeners.
 */
package com.syridor.videocache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syridor.live.support.FileCache;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link HttpProxyCache} wrapper to handle requests for one url.
 */
class ProxyCacheClient implements SourceInfo {

    private final static CacheLogger logger = CacheLogger.create("HttpProxyCacheServerClients");
    /**
     * Incremented by processRequest and preload and decremented only in finishProcessRequest;
     * shutdown forces it back to zero.
     */
    private final AtomicInteger activeRequests = new AtomicInteger(0);
    /**
     * Copy-on-write so handleMessage can iterate on the main thread while other threads register
     * or unregister listeners; each loop sees a snapshot.
     */
    private final List<ProxyCacheListener> cacheListeners = new CopyOnWriteArrayList<>();

    private final String url;
    private final ProxyConfig config;
    /**
     * 当前播放帧的位置
     */
    private long index;
    /**
     * The single listener set on every cache this client creates, so events from any cache reach
     * the same cacheListeners list.
     */
    private final ProxyCacheListener handler;
    /**
     * Volatile so the unsynchronized readers (hasCacheFor, stop, toString) see the instance
     * published by the synchronized ensureProxyCache.
     */
    private volatile HttpProxyCache proxyCache;

    private boolean playClient = false;

    public ProxyCacheClient(String url, long index, ProxyConfig config) {
        this.url = Preconditions.checkNotNull(url);
        this.config = Preconditions.checkNotNull(config);
        this.index = index;
        this.handler = new ListenerHandler(url, cacheListeners);
        logger.warnFormatted("create instance -> video : index:%d ", index);
    }

    /**
     * 创建代理缓存实例
     */
    private HttpProxyCache createProxyCache() throws ProxyCacheException2 {
        logger.infoMessage("newHttpProxyCache ** ");
        HttpSource source = new HttpSource(url, config.sourceFactory, config.sourceOptions);
        FileCache diskLruCache = new FileCache(this, config.getCacheFile(url), config.maxCacheSize);
        // The listener is attached here, before the cache is returned, so events from its first
        // request are not lost.
        HttpProxyCache cache = new HttpProxyCache(this, source, diskLruCache);
        cache.setListener(this.handler);
        return cache;
    }

    /**
     * 确保 代理缓存正确存在
     */
    private synchronized void ensureProxyCache() throws ProxyCacheException2 {
        // Creates the cache only once; after a release the same instance stays here and is reused
        // by later requests.
        proxyCache = proxyCache == null ? createProxyCache() : proxyCache;
    }

    private synchronized void finishProcessRequest() {
        // The <= 0 test also covers a count that shutdown has already reset, where this decrement
        // goes to -1.
        if ( activeRequests.decrementAndGet() <=  0) {

            logger.debugFormatted("finishProcessRequest **  index:%d  isplayclient : %b",index, playClient);
            if (proxyCache != null)
                proxyCache.release();
        }
    }

    public void setPlayClient(boolean playClient) {
        this.playClient = playClient;
    }

    /**
     * 是否拥有对应文件的缓存
     */
    public boolean hasCacheFor(File cacheFile) {
        return proxyCache != null ? proxyCache.isCachedFile(cacheFile) : false;
    }

    /**
     * 获取缓存文件的size
     */
    public long getCacheSize(File cacheFile) {
        // Returns -1 when this client has no cache for the file, e.g. before the first request
        // creates it.
        long cacheSize = -1l;
        if (hasCacheFor(cacheFile)) {
            cacheSize = proxyCache.getCachedLength();
        }
        return cacheSize;
    }

    public void stop() {
        logger.info("stop ** index:%d", index);
        if (proxyCache != null)
            proxyCache.pause();
    }

    /**
     * 处理请求代理地址
     */
    public void processRequest(HttpRequest request, Socket socket) throws ProxyCacheException2, IOException {
        // Renames the worker thread so logs and thread dumps show which index it serves.
        Thread.currentThread().setName("Thread:processRequest@index:" + index);

        logger.debugFormatted("processSocket -> Request to cache proxy:  *** index:%d at thread id:%d", index, Thread.currentThread().getId());
        // Runs before the try block, so if cache creation throws, the count is never raised and
        // finishProcessRequest is not called.
        ensureProxyCache();

        try {
            activeRequests.incrementAndGet();
            proxyCache.processRequest(request, socket);
        } finally {
            // In finally so the count drops even when the copy to the socket throws; otherwise the
            // cache would never be released.
            finishProcessRequest();
        }
    }

    public void registerCacheListener(ProxyCacheListener cacheListener) {
        logger.debug("registerCacheListener ** ");
        // Ignores duplicates, so a listener registered twice still gets each event once.
        if (!cacheListeners.contains(cacheListener)) {
            cacheListeners.add(cacheListener);
        }
    }

    public void unregisterCacheListener(ProxyCacheListener cacheListener) {
        logger.debug("unregisterCacheListener ** ");
        cacheListeners.remove(cacheListener);
    }

    /**
     * 检测是否完成了
     */
    public boolean isCompleted2() {
        return proxyCache != null ? proxyCache.hasCache() : false;
    }

    /**
     * 获得活动数
     */
    public int getActiveRequestCount() {
        return activeRequests.get();
    }

    /**
     * 获得百分比
     */
    public int getPercentsAvailable() {
        // Returns the last value the handler forwarded, not every raw progress value, so it can
        // lag the real progress by up to 5 points.
        return ((ListenerHandler) handler).percentsAvailable;
    }

    public void shutdown() {
        logger.info("shutdown ** index:%d", index);
        cacheListeners.clear();
        if (proxyCache != null) {
            // The listener is detached before release, so nothing the cache emits during teardown
            // reaches the handler.
            proxyCache.setListener(null);
            proxyCache.release();
        }
        activeRequests.set(0);
    }

    public void preload() throws ProxyCacheException2, IOException {
        logger.info("processRequestForPreload : index:%d  ", index);
        ensureProxyCache();
        // The count stays raised after preload returns, so a later request's finish releases the
        // cache only when the count comes back to zero.
        activeRequests.incrementAndGet();
        proxyCache.preload();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isCompleted() {
        // The SourceInfo completion flag is the playClient value set through setPlayClient, not
        // the state of the cache.
        return playClient;
    }

    @Override
    public String toString() {
        String desc;
        // Before any cache exists, fixed "-1MB" and "un" values stand in for the size and cache
        // flags.
        if (proxyCache == null) {
            desc = String.format(Locale.US, "cl-pos:%d \n size:-1MB \n use cache:un \n has cache:un \n play:%b \n\n",
                    index, playClient);
        } else {
            desc = String.format(Locale.US, "cl-pos:%d \n size:%s \n use cache:%b \n has cache:%b \n play:%b \n perp:%d \n\n",
                    index, VideoProxyManager.formatSizeInMb(proxyCache.cacheSize),
                    proxyCache.usingCache, proxyCache.hasCache(), playClient, ((ListenerHandler) handler).percentsAvailable);
        }
        return desc;
    }

    @Override
    public long getIndex() {
        return index;
    }

    /**
     * Turns cache callbacks, which may arrive on any thread, into messages on the main looper, so
     * all listener calls run on the main thread in the order the events were posted.
     */
    private static final class ListenerHandler extends Handler implements ProxyCacheListener {

        private static final int MSG_PROGRESS = 0;
        private static final int MSG_CACHE_FILE = 1;
        private static final int MSG_SOURCE_LENGTH = 2;
        private static final int MSG_START = 3;
        private static final int MSG_FINISH = 4;
        public int percentsAvailable = 0;
        private List<ProxyCacheListener> listeners;
        private String url;

        public ListenerHandler(String url, List<ProxyCacheListener> listeners) {
            super(Looper.getMainLooper());
            this.url = url;
            this.listeners = listeners;
        }

        @Override
        public void onCacheAvailable(File cacheFile, String url, boolean preload) {
            Message message = obtainMessage();
            message.what = MSG_CACHE_FILE;
            message.obj = cacheFile;
            // Message fields carry the payload: the preload flag as arg1 (1 or 0), the file and
            // boxed Long values as obj.
            message.arg1 = preload ? 1 : 0;
            sendMessage(message);
        }

        @Override
        public void onStart(String videoItem) {
            Message message = obtainMessage();
            message.what = MSG_START;
            sendMessage(message);
        }

        @Override
        public void onSourceLength(String video, long sourceLength) {
            Message message = obtainMessage();
            message.what = MSG_SOURCE_LENGTH;
            message.obj = sourceLength;
            sendMessage(message);
        }

        @Override
        public void onProgress(long offset, String url, int percentsAvailable) {
            // Forwards a value only if it went down, rose by more than 5 points, or first reached
            // 100; e.g. with 10 stored, 14 is dropped, 16 is sent and stored, and a later 8 is
            // sent.
            if (this.percentsAvailable > percentsAvailable || percentsAvailable > this.percentsAvailable + 5 || (percentsAvailable >= 100 && this.percentsAvailable < 100)) {
                this.percentsAvailable = percentsAvailable;
                Message message = obtainMessage();
                message.what = MSG_PROGRESS;
                message.arg1 = percentsAvailable;
                message.obj = offset;
                sendMessage(message);
            }
        }

        @Override
        public void onFinish() {
            Message message = obtainMessage();
            message.what = MSG_FINISH;
            sendMessage(message);
        }

        /**
         * Dispatches on msg.what and passes the url from the constructor to listeners, not the url
         * given to the callback; a message with an unknown what reaches no listener.
         */
        @Override
        public void handleMessage(Message msg) {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (ProxyCacheListener listener : listeners) {
                if (listener == null) {
                    continue;
                }

                if (msg.what == MSG_PROGRESS) {
                    listener.onProgress((Long) msg.obj, url, msg.arg1);
                } else if (msg.what == MSG_CACHE_FILE) {
                    listener.onCacheAvailable((File) msg.obj, url, msg.arg1 == 1);
                } else if (msg.what == MSG_SOURCE_LENGTH) {
                    listener.onSourceLength(url, (Long) msg.obj);
                } else if (msg.what == MSG_START) {
                    listener.onStart(url);
                } else if (msg.what == MSG_FINISH) {
                    listener.onFinish();
                }
            }
        }
    }

}
