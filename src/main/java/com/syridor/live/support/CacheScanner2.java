/*
 * Works as a singleton that counts WeChat junk and as the base class the category scanners extend.
 * init counts the WeChat cache size once on a worker thread, keeps it in cachedJunkSize, and posts
 * start, size and finish to every registered ScanListener on the main thread. For subclasses, scan
 * tasks report into scanCallback, which leads to onStateChanged or Listeners.update, and Listeners
 * passes the news to the same listener list on the main thread. The list accessors all go through
 * getCacheList(), which returns null in this class, so here they give empty answers.
 */
package com.syridor.live.support;

import android.content.Context;
import android.os.Environment;

/**
 * WeChat junk on the device, as the clean result pages ask for it: the size of WeChat's cache and
 * temp folders ({@link WeChatCacheScanner}), counted on each call.
 * <p>
 * It is also the base of the category scanners ({@link CacheCleaner}, {@link PicCleanManager}):
 * a subclass builds its {@link CacheList} in {@link #getCacheList(Context)}, its scan tasks report
 * progress and their end codes through {@link #scanCallback} into {@link #onStateChanged(int)},
 * and it tells the screens through {@link #listener}, which passes each call on to the registered
 * {@link ScanListener}s on the main thread.
 */
public class CacheScanner2 {
    /**
     * The shared instance uses the base methods, so its list queries answer null or zero.
     */
    private static final CacheScanner2 INSTANCE = new CacheScanner2();

    /** Guards a subclass's list. */
    protected final Object LOCK = new Object();
    /**
     * The same object as LOCK, so code that locks on either one excludes the other.
     */
    protected final Object lock = LOCK;

    /** Set by a subclass when its last scan has ended. */
    protected volatile boolean finished;
    protected volatile boolean cancelled;
    /**
     * The listener last passed to registerListener; when it is replaced, the old one is also
     * removed from listeners.
     */
    private volatile ScanListener current;

    /** Passes a scanner's news on to every registered listener, on the main thread. */
    public final class Listeners {
        public void update(final boolean onlyUpdateSize) {
            // Posted so listeners run on the main thread whatever thread reports. The
            // copy-on-write list lets listeners register or leave during the loop.
            TaskRunner.runOnMainThread(() -> {
                for (ScanListener l : listeners) {
                    l.update(onlyUpdateSize);
                }
            });
        }

        /** The scan has ended. */
        public void onScanFinished() {
            TaskRunner.runOnMainThread(() -> {
                for (ScanListener l : listeners) {
                    l.onScanFinish();
                }
            });
        }

        /** The scan has ended (the picture scan's word for it). */
        public void onRefresh() {
            // Uses the same delivery as onScanFinished, so both ways of ending reach onScanFinish.
            onScanFinished();
        }
    }

    protected final Listeners listener = new Listeners();

    /** Where scan tasks report: a state code when one is done, or that sizes moved. */
    protected final ScanListener2 scanCallback = new ScanListener2() {
        @Override
        public void onStatus(int state) {
            onStateChanged(state);
        }

        @Override
        public void update() {
            // Progress from a task is size-only, so listeners get update(true).
            listener.update(true);
        }
    };
    /**
     * The same object under a second name; both lead to onStateChanged and update.
     */
    protected final ScanListener2 cleanListener = scanCallback;

    public static CacheScanner2 getInstance() {
        return INSTANCE;
    }

    public long getWechatJunkSize() {
        WeChatCacheScanner scanner = WeChatCacheScanner.getInstance();
        // Read fresh on each call as the sum of the two folders' sizes; it does not use the kept
        // cachedJunkSize.
        return scanner.getMainCache().getSize() + scanner.getSecondaryCache().getSize();
    }

    private final java.util.List<ScanListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * -1 means no count has finished yet; hasCachedData tests for 0 or more.
     */
    private volatile long cachedJunkSize = -1;
    private volatile boolean counting;

    public void addListener(ScanListener listener) {
        // Null and duplicates are ignored, so each listener hears an event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    /**
     * Counts the WeChat junk once on a worker thread and keeps the result; listeners hear the
     * start, the size and the end on the main thread. A count already running is not restarted.
     */
    public void init(android.content.Context context) {
        // While a count is running, later calls return at once and send no second onScanStart.
        if (counting) {
            return;
        }
        counting = true;
        // onScanStart is posted to the main queue before the worker can post its result, so
        // listeners always hear the start before the size and the finish.
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        main.post(() -> {
            for (ScanListener l : listeners) {
                l.onScanStart();
            }
        });
        TaskRunner.execute(() -> {
            long size;
            try {
                size = getWechatJunkSize();
            } catch (RuntimeException e) {
                // A failed count is kept as 0, so hasCachedData still becomes true.
                size = 0;
            }
            cachedJunkSize = size;
            // Cleared before the finish is posted, so a listener handling onScanFinish already
            // sees isCacheReady as true.
            counting = false;
            main.post(() -> {
                for (ScanListener l : listeners) {
                    l.update(true);
                    l.onScanFinish();
                }
            });
        });
    }

    /**
     * True once a count has finished (its size is kept).
     */
    public boolean hasCachedData() {
        return cachedJunkSize >= 0;
    }

    /**
     * True when a kept count exists and no new count is running.
     */
    public boolean isCacheReady() {
        return hasCachedData() && !counting;
    }

    /** Media files the scan grouped, keyed by file type and group name (the detail list's date). */
    private final java.util.Map<String, java.util.List<CacheMetadata>> mediaFiles = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps the files of one type and group for the picture viewer. */
    public void putFilesByType(int type, String mode, java.util.List<CacheMetadata> files) {
        // A null list removes the entry, so a later getFilesByType falls back to the scanner's own
        // list.
        if (files == null) {
            mediaFiles.remove(type + "/" + mode);
        } else {
            mediaFiles.put(type + "/" + mode, files);
        }
    }

    /**
     * The files kept for a type and group; when none were kept, the files of the group of that
     * name in this scanner's first category of that type; null when there is none.
     */
    public java.util.List<CacheMetadata> getFilesByType(int type, String mode) {
        java.util.List<CacheMetadata> kept = mediaFiles.get(type + "/" + mode);
        if (kept != null) {
            return kept;
        }
        CacheList list = getCacheList();
        if (list == null) {
            return null;
        }
        // Only AgeBucketStore items of the same type are searched, in list order, and the first
        // group found by name wins.
        for (CacheItem item : list.getItems()) {
            if (item instanceof AgeBucketStore && item.getType() == type) {
                CleanFileItem group = ((AgeBucketStore) item).findByName(mode);
                if (group != null) {
                    // Returns a new list, so changes by the caller do not touch the group's files.
                    return new java.util.ArrayList<>(group.getFiles());
                }
            }
        }
        return null;
    }

    /** Registers the screen's listener (it also hears every scan news); null drops the current one. */
    public void registerListener(ScanListener l) {
        ScanListener old = current;
        // Passing the same listener again keeps it; passing a different one removes the old one
        // before adding the new one.
        if (old != null && old != l) {
            removeListener(old);
        }
        // With null, current becomes null and addListener ignores it, so the only effect is that
        // the old listener is dropped.
        current = l;
        addListener(l);
    }

    public ScanListener getCurrent() {
        return current;
    }

    /** Builds (or returns the kept) list of categories and starts their scan. */
    public CacheList getCacheList(Context context) {
        // The base returns null; subclasses build the list and start the scan here.
        return null;
    }

    /** The list last built, or null. */
    public CacheList getCacheList() {
        return null;
    }

    public CacheItem getItem(int position) {
        CacheList list = getCacheList();
        return list == null ? null : list.get(position);
    }

    public int getItemCount() {
        CacheList list = getCacheList();
        return list == null ? 0 : list.size();
    }

    public long getTotalSize() {
        CacheList list = getCacheList();
        return list == null ? 0 : list.totalSize();
    }

    public long getCacheSize() {
        return getTotalSize();
    }

    public int getProgress() {
        return getItemCount();
    }

    /** True when something found can be cleaned. */
    public boolean hasCleanable() {
        return getTotalSize() > 0;
    }

    public boolean canClean() {
        return hasCleanable();
    }

    /** True when the last scan has ended (the picture scan marks its end as a refresh). */
    public boolean isScanned() {
        // Either flag counts, but in this class isFlagRefresh is always false.
        return isFinished() || isFlagRefresh();
    }

    /** True when a built list holds categories. */
    public boolean hasResult() {
        return getItemCount() > 0;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isScanning() {
        return false;
    }

    public boolean isFlagRefresh() {
        return false;
    }

    public boolean isFlagUpdated() {
        return false;
    }

    public long getExitTime() {
        return 0;
    }

    public long getLastScanTime() {
        return getExitTime();
    }

    /** When the screen was left; subclasses keep it as their scan time. */
    public void setExitTime(long ms) {
    }

    /** A scan task reported a state code (or progress). */
    protected void onStateChanged(int state) {
        // Here any state code leads to a full update(false); subclasses override this to act on
        // the code.
        listener.update(false);
    }

    /** Stops posting further scan work. */
    public void cancel() {
        // Only sets the flag; the tasks must check isCancelled or isActive to stop.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** True while scanning can go on: external storage is mounted and no cancel came. */
    public boolean isActive() {
        // Checked on each call, so unmounting storage during a scan makes it false.
        return !cancelled && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
