/*
 * Stores accumulated-time values as longs in preferences through PrefsUtil, with acc_time as the
 * default key. Reads default to 0, and writes always report success.
 */
package com.syridor.live.support;

public class UsageTimeStore implements UsageStore {
    private static final String TIME_KEY = "acc_time";
    private static final String MEMORY_KEY = "acc_memory";

    UsageTimeStore() {}

    @Override
    public long getAccTime() {
        return getTime(TIME_KEY);
    }

    @Override
    public long getAccValue(String key) {
        return getTime(key);
    }

    @Override
    public boolean setAccValue(String key, long time) {
        putTime(key, time);
        return true;
    }

    @Override
    public boolean setAccTime(long time) {
        putTime(TIME_KEY, time);
        return true;
    }


    private void putTime(String key, long time) {
        // A negative time is replaced with the current wall-clock milliseconds, so setAccTime(-1)
        // records the time of the call.
        time = time < 0 ? System.currentTimeMillis() : time;
        PrefsUtil.putLong(key, time);
    }

    private long getTime(String key) {
        return PrefsUtil.getLong(key, 0);
    }
}
