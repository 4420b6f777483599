package com.syridor.live.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day stamps in local time, used to group log files and daily counters by day.
 */
public final class DateStamp {

    private DateStamp() {
    }

    /**
     * Today as yyyy-MM-dd, for example "2024-05-01".
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
