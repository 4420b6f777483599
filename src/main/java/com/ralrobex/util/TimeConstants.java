/*
 * Millisecond lengths of a second, minute, hour and day, each built from the previous one; a day
 * is 86,400,000.
 */
package com.ralrobex.util;

public class TimeConstants {

    private TimeConstants() {
    }
    
    public static final long SECOND_MILLIS = 1000L;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
}
