/*
 * A small observer list with a change flag: a subclass calls markChanged and then notifyChanged,
 * and only a marked change reaches the observers, once.
 */
package com.syridor.live.support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a list of ScanCallback2 observers and hands each change to all of them, on the thread
 * that reports it.
 */
public class EventObservable {
    /**
     * A copy-on-write list lets observers be added or removed, even from inside update, without
     * disturbing a notify that is already iterating.
     */
    private final List<ScanCallback2> observers = new CopyOnWriteArrayList<>();

    public void addObserver(ScanCallback2 observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(ScanCallback2 observer) {
        observers.remove(observer);
    }

    public int countObservers() {
        return observers.size();
    }

    private volatile boolean changed;

    public void removeObserver(ScanCallback2 observer) {
        deleteObserver(observer);
    }

    public void removeAllListeners() {
        observers.clear();
    }

    /** Marks that the state changed; the next notifyChanged hands it to the observers. */
    protected void markChanged() {
        changed = true;
    }

    /** Hands data to every observer when a change was marked since the last notify. */
    protected void notifyChanged(Object data) {
        if (!changed) {
            return;
        }
        // Cleared before delivery, so a second notifyChanged without a new markChanged is dropped,
        // while an observer that marks again during update gets its own later notify.
        changed = false;
        onChange(data);
    }

    protected void onChange(Object data) {
        for (ScanCallback2 observer : observers) {
            observer.update(this, data);
        }
    }
}
