/*
 * Integer division truncates toward zero, so 2999 ms gives 2 and -2999 ms gives -2.
 */
package com.syridor.live.support;

/**
 * Time arithmetic for ad reports.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Whole seconds from begin to end, both epoch milliseconds. Negative when end is before
     * begin.
     */
    public static long elapsedSeconds(long beginMillis, long endMillis) {
        return (endMillis - beginMillis) / 1000L;
    }
}
