package com.syridor.videocache;

import android.content.Context;

import com.syridor.live.support.VideoFileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local HTTP proxy on 127.0.0.1 that the player reads videos through. The first read of a URL
 * streams it from the origin and writes it to the cache directory; later reads come from the file.
 * After a URL is asked for, the listener names the next URLs, which are fetched ahead while loading
 * is not paused. The directory is kept under maxSize by deleting the least recently used files.
 */
public class ProxyServer {

    private static final CacheLogger LOG = CacheLogger.create("ProxyServer");
    private static final String HOST = "127.0.0.1";
    private static final String PARTIAL = ".download";

    private final File cacheDir;
    private final long maxSize;
    private final VideoFileNameGenerator nameGenerator;
    private final List<CacheRequestListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> loading = ConcurrentHashMap.newKeySet();
    private final ExecutorService requestPool = Executors.newCachedThreadPool();
    private final ExecutorService preloadPool = Executors.newSingleThreadExecutor();
    private ServerSocket serverSocket;
    private volatile boolean paused;
    private volatile String lastRequestedUrl;

    private ProxyServer(Builder builder) {
        cacheDir = builder.cacheDir;
        maxSize = builder.maxSize;
        nameGenerator = builder.generator;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(HOST));
            Thread thread = new Thread(this::acceptLoop, "video-proxy");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            LOG.errorWithThrowable("proxy server failed to start", e);
            serverSocket = null;
        }
    }

    public static class Builder {
        private File cacheDir;
        private long maxSize = 512L * 1024 * 1024;
        private VideoFileNameGenerator generator = VideoFileNameGenerator.getInstance();

        public Builder(Context context) {
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        public Builder maxSize(long size) {
            maxSize = size;
            return this;
        }

        public Builder fileNameGenerator(VideoFileNameGenerator generator) {
            this.generator = generator;
            return this;
        }

        public ProxyServer build() {
            return new ProxyServer(this);
        }
    }

    public boolean isReady() {
        return serverSocket != null && !serverSocket.isClosed();
    }

    public void registerListener(CacheRequestListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** A fully cached URL is answered with its file; others with the proxy address. */
    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return "file://" + cacheFile(url).getAbsolutePath();
        }
        if (!HttpRequest.isCacheable(url) || !isReady()) {
            return url;
        }
        try {
            return "http://" + HOST + ":" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public boolean isCached(String url) {
        String origin = originUrl(url);
        return origin != null && cacheFile(origin).exists();
    }

    public long getCachedLength(String url) {
        String origin = originUrl(url);
        if (origin == null) {
            return 0;
        }
        File done = cacheFile(origin);
        if (done.exists()) {
            return done.length();
        }
        File partial = partialFile(origin);
        return partial.exists() ? partial.length() : 0;
    }

    public void addVideo(String url, boolean isLocalFile) {
        if (!isLocalFile) {
            preloadPool.execute(() -> fetchToCache(url, null));
        }
    }

    /** Fetches the URLs the listeners name after the last requested one. */
    public boolean preload() {
        String from = lastRequestedUrl;
        if (from == null || paused || listeners.isEmpty()) {
            return false;
        }
        boolean queued = false;
        for (CacheRequestListener listener : listeners) {
            String next = listener.getPreloadUrl(from);
            int count = listener.getPreloadCount();
            for (int i = 0; i < count && next != null; i++) {
                if (HttpRequest.isCacheable(next) && !isCached(next)) {
                    final String target = next;
                    preloadPool.execute(() -> fetchToCache(target, null));
                    queued = true;
                }
                next = listener.getPreloadUrl(next);
            }
        }
        return queued;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        paused = true;
        loading.clear();
    }

    public void shutdown() {
        stop();
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        requestPool.shutdownNow();
        preloadPool.shutdownNow();
    }

    public void clearCache() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!loading.contains(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    private void acceptLoop() {
        while (isReady()) {
            try {
                Socket socket = serverSocket.accept();
                requestPool.execute(() -> serve(socket));
            } catch (IOException e) {
                if (isReady()) {
                    LOG.warn("accept failed: " + e.getMessage());
                }
            } catch (java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            HttpRequest request = HttpRequest.read(s.getInputStream());
            String url = URLDecoder.decode(request.uri, "UTF-8");
            lastRequestedUrl = url;
            File done = cacheFile(url);
            OutputStream out = s.getOutputStream();
            // A first read from the start gets the origin's bytes as they are cached; any other
            // read of an uncached url waits for the whole file.
            if (!done.exists() && fetchToCache(url, request.rangeOffset == 0 ? out : null)) {
                if (!paused) {
                    preload();
                }
                return;
            }
            if (!done.exists()) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            done.setLastModified(System.currentTimeMillis());
            long length = done.length();
            long offset = Math.min(request.rangeOffset, length);
            StringBuilder head = new StringBuilder(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n")
                    .append("Accept-Ranges: bytes\r\n")
                    .append("Content-Type: video/mp4\r\n")
                    .append("Content-Length: ").append(length - offset).append("\r\n");
            if (request.partial) {
                head.append("Content-Range: bytes ").append(offset).append('-').append(length - 1)
                        .append('/').append(length).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes("UTF-8"));
            try (RandomAccessFile file = new RandomAccessFile(done, "r")) {
                file.seek(offset);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = file.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            out.flush();
            if (!paused) {
                preload();
            }
        } catch (IOException e) {
            LOG.debug("proxy request ended: " + e.getMessage());
        }
    }

    /**
     * Downloads url into its cache file; a second caller for the same url waits for the first.
     * With a player, the response head and each chunk also go to it as they arrive; true once
     * the head was sent. A player that leaves stops getting chunks, and the download goes on.
     */
    private boolean fetchToCache(String url, OutputStream player) {
        File done = cacheFile(url);
        String name = done.getName();
        if (done.exists()) {
            return false;
        }
        boolean streamed = false;
        synchronized (name.intern()) {
            if (done.exists()) {
                return false;
            }
            loading.add(name);
            File partial = partialFile(url);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                if (connection.getResponseCode() / 100 != 2) {
                    return false;
                }
                if (player != null) {
                    long length = connection.getContentLengthLong();
                    player.write(("HTTP/1.1 200 OK\r\nAccept-Ranges: bytes\r\nContent-Type: video/mp4\r\n"
                            + (length >= 0 ? "Content-Length: " + length : "Connection: close") + "\r\n\r\n").getBytes("UTF-8"));
                    streamed = true;
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        if (player != null) {
                            try {
                                player.write(buffer, 0, read);
                            } catch (IOException gone) {
                                player = null;
                            }
                        }
                    }
                }
                if (partial.renameTo(done)) {
                    trimCache();
                }
            } catch (IOException e) {
                LOG.warn("fetch failed " + url + ": " + e.getMessage());
                partial.delete();
            } finally {
                loading.remove(name);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return streamed;
    }

    /** Deletes the least recently used finished files while the directory is over maxSize. */
    private void trimCache() {
        File[] files = cacheDir.listFiles(f -> f.isFile() && !f.getName().endsWith(PARTIAL));
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            if (total <= maxSize) {
                break;
            }
            long size = file.length();
            if (file.delete()) {
                total -= size;
            }
        }
    }

    /** The origin URL behind a proxy or origin URL; null when it is neither. */
    private String originUrl(String url) {
        if (url == null) {
            return null;
        }
        String prefix = isReady() ? "http://" + HOST + ":" + serverSocket.getLocalPort() + "/" : null;
        if (prefix != null && url.startsWith(prefix)) {
            try {
                return URLDecoder.decode(url.substring(prefix.length()), "UTF-8");
            } catch (IOException e) {
                return null;
            }
        }
        return HttpRequest.isCacheable(url) ? url : null;
    }

    private File cacheFile(String url) {
        return new File(cacheDir, nameGenerator.generate(url));
    }

    private File partialFile(String url) {
        return new File(cacheDir, nameGenerator.generate(url) + PARTIAL);
    }
}
