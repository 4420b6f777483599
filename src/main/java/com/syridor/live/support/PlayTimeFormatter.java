/*
 * Negative positions clamp to 0, and sub-second remainders are dropped: 125500 ms becomes 125 s
 * and formats as "02:05".
 */
package com.syridor.live.support;

import java.util.Locale;

/**
 * The preview player's position label: milliseconds as "mm:ss".
 */
public final class PlayTimeFormatter {
    private PlayTimeFormatter() {
    }

    public static String format(int ms) {
        int totalSeconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
