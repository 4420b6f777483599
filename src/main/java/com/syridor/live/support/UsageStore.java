/*
 * Contract for a store of long times, one unkeyed and the rest keyed by string; the setters report
 * a boolean result.
 */
package com.syridor.live.support;

/**
 * Stores the time of the last speed-up and other times by key.
 */
public interface UsageStore {
    long getAccTime();

    long getAccValue(String key);

    boolean setAccValue(String key, long time);

    boolean setAccTime(long time);
}
