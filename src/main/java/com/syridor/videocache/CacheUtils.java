/*
 * Stateless helper with a single hashing method.
 */
package com.syridor.videocache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the video cache: computeHash names a cache file after its URL.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /** The MD5 of text (UTF-8) as 32 lower-case hex digits. */
    public static String computeHash(String text) {
        try {
            // A null text throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x on a Byte treats negative values as unsigned and pads to two digits, so -1
                // gives ff and 10 gives 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java guarantees both MD5 and UTF-8, so this wrap is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
