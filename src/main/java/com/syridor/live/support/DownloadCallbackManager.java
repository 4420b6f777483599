/*
 * Singleton that relays download status events to the callbacks registered for each URL. At
 * construction it registers itself as an observer of CleanDataManager. It reacts only to Pair
 * events keyed "pref.download.file.status.change" whose second element is a DownloadMessage.
 * Callbacks run as Runnables posted to CleanDataManager's handler. Three maps, all keyed by URL,
 * hold callbacks, completed paths and pending paths. Entries inside each map are keyed by the
 * hashCode of the path or callback, so presence checks compare hash codes only. A callback is
 * dropped after a complete (3) or failure (4) status.
 */
package com.syridor.live.support;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

/**
 * 回调分发.
 */
public class DownloadCallbackManager implements ScanCallback2 {
    /**
     * 观察注册着，对应着下载地址
     */
    private final ArrayMap<String, SparseArrayCompat<DownloadCallback>> callbacks = new ArrayMap<>();
    /**
     * 下载路径映射表.
     */
    private final ArrayMap<String, SparseArrayCompat<String>> completedPaths = new ArrayMap<>();
    /**
     * url 对应到文件路径上.
     */
    private final ArrayMap<String, SparseArrayCompat<String>> pendingPaths = new ArrayMap<>();

    /**
     * Removes the slot for the path's hash under url, then drops the url entry once its array is
     * empty; an empty url or path does nothing.
     */
    private void removePath(ArrayMap<String, SparseArrayCompat<String>> tasks, String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) return;
        if (tasks != null && tasks.containsKey(url)) {
            SparseArrayCompat<String> attrs = tasks.get(url);
            if (attrs != null) {
                int index = path.hashCode();
                attrs.remove(index);
                if (attrs.size() == 0) {
                    tasks.remove(url);
                }
            }
        }
    }

    private boolean isDownloaded(@NonNull String url, @NonNull String path) {
        boolean predicate = TextUtils.isEmpty(url) || TextUtils.isEmpty(path);
        if (predicate) return false;
        SparseArrayCompat<String> attrs;
        // True only when url has an entry and that entry holds a value at path.hashCode().
        return completedPaths.containsKey(url) && (attrs = completedPaths.get(url)).get(path.hashCode()) != null;
    }

    /**
     * Each non-null callback gets its own posted Runnable, so status handling and removal on 3 or
     * 4 happen later on the handler's thread, not during this loop.
     */
    private void dispatchStatus(final DownloadMessage message) {
        if (message == null) return;
        if (callbacks.containsKey(message.url)) {
            final SparseArrayCompat<DownloadCallback> callbackList = callbacks.get(message.url);
            // A URL with no live callbacks is pruned, and the message is dropped.
            if (callbackList == null || callbackList.size() == 0) {
                callbacks.remove(message.url);
                return;
            }
            for (int i = 0; i < callbackList.size(); i++) {
                final DownloadCallback callback = callbackList.valueAt(i);
                final int key = callbackList.keyAt(i);
                if (callback != null) {
                    CleanDataManager.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 1 开始, 2 进度, 3 完成, 4 失败
                            switch (message.status) {
                                case 1:
                                    callback.onStart();
                                    break;
                                case 2:
                                    callback.onProgress(message.downloaded, message.total);
                                    break;
                                case 3:
                                    // The captured key removes this callback's slot even if other
                                    // removals have shifted indices by the time the Runnable runs.
                                    callbackList.remove(key);
                                    callback.onComplete(message.dir, message.fileName);
                                    break;
                                case 4:
                                    callbackList.remove(key);
                                    callback.onError(message.path);
                                    break;
                            }
                            if (callbackList.size() == 0) {
                                callbacks.remove(message.url);
                            }
                        }
                    });
                } else {
                    callbackList.removeAt(i);
                }

            }
            // Prunes the URL when the loop left no callbacks for it.
            if (callbackList.size() == 0) {
                callbacks.remove(message.url);
            }
        }
    }

    /**
     * The instance is created on first access to getInstance, relying on class initialisation for
     * thread safety.
     */
    private static class InstanceHolder {
        private static DownloadCallbackManager instance = new DownloadCallbackManager();
    }

    public static DownloadCallbackManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns true only when this call adds the path. For example, a first call with (u, p)
     * returns true, and a repeat with the same pair returns false.
     */
    private boolean markCompleted(@NonNull String url, @NonNull String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) return false;
        boolean flag = false;
        boolean addAttr = !completedPaths.containsKey(url);
        SparseArrayCompat<String> pathLists = completedPaths.get(url);
        int pos = path.hashCode();
        if (addAttr) {
            pathLists = new SparseArrayCompat<>();
            pathLists.put(pos, path);
            completedPaths.put(url, pathLists);
            flag = true;
        } else if (pathLists.get(pos) == null) {
            pathLists.put(pos, path);
            flag = true;
        }
        return flag;
    }

    private void removePending(@NonNull String url, @NonNull String path) {
        removePath(pendingPaths, url, path);
    }

    /**
     * Returns the live map, so callers' changes affect this manager.
     */
    ArrayMap<String, SparseArrayCompat<String>> getPendingPaths() {
        return pendingPaths;
    }

    /**
     * Clears the path from both the completed and the pending maps.
     */
    void removeAll(@NonNull String url, @NonNull String path) {
        removePath(completedPaths, url, path);
        removePending(url, path);
    }

    boolean isCompleted(@NonNull String url, @NonNull String path) {
        return isDownloaded(url, path);
    }

    public ArrayMap<String, SparseArrayCompat<String>> getCompletedPaths() {
        return completedPaths;
    }


    public void addCallback(@NonNull String url, @NonNull String path, DownloadCallback callback) {
        boolean predicate = TextUtils.isEmpty(url) || TextUtils.isEmpty(path);
        if (predicate) return;
        // The path is recorded even when callback is null. A repeat call for an already recorded
        // url and path registers nothing.
        boolean markCompleted = markCompleted(url, path);
        if (!markCompleted) return;
        if (callback == null) return;
        boolean addAttr = !callbacks.containsKey(url);
        SparseArrayCompat<DownloadCallback> callbackLists;
        // The same callback object added twice for one URL occupies one slot.
        int pos = callback.hashCode();
        if (addAttr) {
            callbackLists = new SparseArrayCompat<>();
            callbackLists.put(pos, callback);
            callbacks.put(url, callbackLists);
        } else {
            callbackLists = callbacks.get(url);
            if (callbackLists != null) {
                callbackLists.put(pos, callback);
            } else {
                callbackLists = new SparseArrayCompat<>();
                callbackLists.put(pos, callback);
                callbacks.put(url, callbackLists);
            }
        }
    }

    private DownloadCallbackManager() {
        // Subscribes to status events as soon as the singleton is created.
        CleanDataManager.getInstance().addObserver(this);
    }

    @Override
    public void update(EventObservable observable, Object object) {
        // The cast is unchecked; only the key string is compared before the second element is used
        // as a DownloadMessage.
        if (!(object instanceof Pair)) return;
        Pair<String, DownloadMessage> pair = (Pair<String, DownloadMessage>) object;
        if ("pref.download.file.status.change".equals(pair.first)) {
            DownloadMessage message = pair.second;
            if (message != null)
                dispatchStatus(message);
        }
    }

    /**
     * Adds the path under url unless a slot with its hash already exists; empty arguments are
     * ignored.
     */
    void addPending(@NonNull String url, @NonNull String path) {
        boolean predicate = TextUtils.isEmpty(url) || TextUtils.isEmpty(path);
        if (predicate) return;
        boolean addAttr = !pendingPaths.containsKey(url);
        SparseArrayCompat<String> pathLists = pendingPaths.get(url);
        int pos = path.hashCode();
        if (addAttr) {
            pathLists = new SparseArrayCompat<>();
            pathLists.put(pos, path);
            pendingPaths.put(url, pathLists);
        } else {
            if (pathLists.get(pos) == null) {
                pathLists.put(pos, path);
            }
        }
    }
}
