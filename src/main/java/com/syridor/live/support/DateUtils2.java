/*
 * Formats epoch milliseconds as a local yyyyMMdd date through one shared, stateless formatter
 * object.
 */
package com.syridor.live.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for stored keys: formatter.formatDate(ms) gives the local date as yyyyMMdd.
 */
public final class DateUtils2 {
    public static final DateFormatter formatter = new DateFormatter("yyyyMMdd");

    private DateUtils2() {
    }

    public static final class DateFormatter {
        private final String pattern;

        DateFormatter(String pattern) {
            this.pattern = pattern;
        }

        public String formatDate(long timeMillis) {
            // A new SimpleDateFormat is made on each call, because that class is not thread-safe.
            // For example, any time on 1 May 2024, local time, gives "20240501".
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
        }
    }
}
