/*
 * LRU map from string keys to ints that holds at most cacheCount entries, because each entry
 * weighs 4 against a limit of cacheCount * 4; with cacheCount 10 the limit is 40, so 10 entries
 * fit.
 */
package com.syridor.live.support;

import android.util.LruCache;

public class RecordCache {

    private LruCache<String, Integer> cache;

    public RecordCache(int cacheCount) {
        // cacheCount must be positive, since LruCache rejects a max size of 0 or less.
        cache = new LruCache<String, Integer>(cacheCount * 4) {
            @Override
            protected int sizeOf(String file, Integer tmp) {
                return 4;
            }
        };
    }

    public int put(String key, int value) {
        Integer oldValue = cache.put(key, value);
        // Both here and in remove, -1 means no previous entry. A stored -1 cannot be told apart
        // from an absent key.
        return oldValue != null ? oldValue : -1;
    }

    public void clear() {
        cache.evictAll();
    }

    public int get(String key) {
        Integer value = cache.get(key);
        // Missing keys read as 0, unlike put and remove, which use -1.
        return value != null ? value : 0;
    }

    public int remove(String key) {
        Integer oldValue = cache.remove(key);
        return oldValue != null ? oldValue : -1;
    }
}
