package com.syridor.live.support;

/**
 * String checks for ViewEventHandler.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** True for null and "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
