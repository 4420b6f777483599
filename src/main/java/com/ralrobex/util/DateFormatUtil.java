/*
 * Formats timestamps and counts calendar days in the default time zone and locale.
 */
package com.ralrobex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and whole-day differences in the device's time zone.
 */
public class DateFormatUtil {

    public static String format(long timeMillis, String pattern) {
        // A new SimpleDateFormat is built on each call, because instances of that class must not
        // be shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Calendar days from start to end, e.g. 23:50 one day and 00:10 the next give 1.
     */
    public static long getDaysBetween(Date start, Date end) {
        // Both dates are moved to noon of their own day, so the difference is a whole number of
        // days. An hour gained or lost to daylight saving gives 23 or 25 hours, which round back
        // to 1. The result is negative when end comes before start.
        return Math.round((startOfDay(end) - startOfDay(start)) / (double) (24L * 60 * 60 * 1000));
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Noon rather than midnight keeps a daylight-saving shift from moving the time into the
        // previous or next day.
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
