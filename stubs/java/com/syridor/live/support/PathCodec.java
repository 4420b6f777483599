package com.syridor.live.support;

/**
 * Stand-in for the app's decoder of hidden rule-database paths (its algorithm and key are not in
 * the tree). It decodes nothing: every call answers null, so the picture scan uses no rule paths.
 */
public final class PathCodec {
    private PathCodec() {
    }

    public static String decode(String value, String key) {
        return null;
    }
}
