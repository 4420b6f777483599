/*
 * Cached path with a timestamp, a size and an expiry flag, sortable newest first.
 */
package com.os.libclean.mode;

public class TimedEntry implements Comparable<TimedEntry> {
    public String path;
    public boolean expired;
    public long timestamp;
    public long size;

    @Override
    public int compareTo(TimedEntry videoCache) {
        if (videoCache == null) {
            return 0;
        }
        if (timestamp > videoCache.timestamp) {
            return -1;
        } else if (timestamp < videoCache.timestamp) {
            return 1;
        }

        return 0;
    }
}
