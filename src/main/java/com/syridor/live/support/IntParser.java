package com.syridor.live.support;

/**
 * Lenient int parsing for values read from links and configs.
 */
public final class IntParser {

    private IntParser() {
    }

    /** The trimmed text as an int, or defaultValue when it is null, empty or not a number. */
    public static int toIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
