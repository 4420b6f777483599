/*
 * Holds one map from tag to a list of subscriptions, created lazily inside a holder class on the
 * first getInstance. add changes the map under the object lock. dispose takes the tag's list out
 * under the lock and cancels outside it, so a disposable added under the same tag while that
 * disposal runs lands in a new list and is not cancelled by that call.
 */
package com.syridor.live.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Process-wide registry of running subscriptions grouped by tag, so that a screen or manager can
 * cancel its requests by tag. Several disposables may share a tag; dispose(tag) cancels all of
 * them. Thread-safe.
 */
public final class DisposableManager {

    /**
     * The JVM initialises Holder only on first access, which makes the instance lazy without
     * explicit locking.
     */
    private static final class Holder {
        private static final DisposableManager INSTANCE = new DisposableManager();
    }

    public static DisposableManager getInstance() {
        return Holder.INSTANCE;
    }

    private final Map<String, List<Disposable>> disposables = new HashMap<>();

    private DisposableManager() {
    }

    /**
     * Registers the disposable under tag. Entries under the same tag that are already disposed are
     * dropped here, so a tag that is only ever added to does not grow without bound. A null tag or
     * disposable is ignored.
     */
    public synchronized void add(String tag, Disposable disposable) {
        if (tag == null || disposable == null) {
            return;
        }
        List<Disposable> list = disposables.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            disposables.put(tag, list);
        } else {
            Iterator<Disposable> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().isDisposed()) {
                    it.remove();
                }
            }
        }
        list.add(disposable);
    }

    /**
     * Disposes every disposable registered under tag and forgets the tag. Disposing happens outside
     * the lock, so a disposable may call back into this manager.
     */
    public void dispose(String tag) {
        List<Disposable> list;
        synchronized (this) {
            list = disposables.remove(tag);
        }
        // A tag that was never added, or has already been disposed, yields null, and nothing
        // happens.
        if (list == null) {
            return;
        }
        for (Disposable d : list) {
            // Entries that are already disposed are skipped rather than disposed again.
            if (!d.isDisposed()) {
                d.dispose();
            }
        }
    }

    /**
     * Same as {@link #dispose(String)}: the tag's subscriptions are cancelled, not just forgotten.
     */
    public void remove(String tag) {
        dispose(tag);
    }
}
