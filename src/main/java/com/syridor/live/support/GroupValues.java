/*
 * Stores entries in a concurrent map and listeners in a copy-on-write list. Puts, reads and
 * registrations can therefore come from different threads, and a listener may unregister while it
 * is being notified. Every put first stores or removes the entry, then notifies, on the calling
 * thread, each listener whose filterKeys contain the key.
 */
package com.syridor.live.support;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values shared by the receivers of one group. A put tells every listener whose filter keys
 * contain the key.
 */
public class GroupValues {

    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final List<ReceiverGroup.OnGroupValueUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public void registerOnGroupValueUpdateListener(ReceiverGroup.OnGroupValueUpdateListener listener) {
        // A listener already present (by equals) is not added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOnGroupValueUpdateListener(ReceiverGroup.OnGroupValueUpdateListener listener) {
        listeners.remove(listener);
    }

    public void putBoolean(String key, boolean value) {
        putObject(key, value);
    }

    public void putInt(String key, int value) {
        putObject(key, value);
    }

    public void putString(String key, String value) {
        putObject(key, value);
    }

    public void putObject(String key, Object value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap rejects null values, so a null put removes the key. Listeners are
        // still told, with value null.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        for (ReceiverGroup.OnGroupValueUpdateListener listener : listeners) {
            String[] keys = listener.filterKeys();
            // A listener whose filterKeys returns null is never notified.
            if (keys == null) {
                continue;
            }
            for (String k : keys) {
                if (key.equals(k)) {
                    listener.onValueUpdate(key, value);
                    // A key listed twice in filterKeys still notifies the listener only once.
                    break;
                }
            }
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        // A missing value, or one of another type, gives defaultValue. For example, putInt("x", 1)
        // followed by getBoolean("x") returns false.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // The cast is unchecked. A wrong T fails with ClassCastException where the caller assigns
        // the result.
        return (T) values.get(key);
    }

    public void clear() {
        // Keeps the listeners and sends no updates.
        values.clear();
    }

    /** Clears the values and drops every listener. */
    public void release() {
        values.clear();
        listeners.clear();
    }
}
