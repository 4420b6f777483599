/*
 * Produces strings of lowercase letters and digits, each drawn uniformly from one shared
 * SecureRandom.
 */
package com.syridor.live.support;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits, e.g. to keep generated file names apart.
 */
public final class RandomStrings {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStrings() {
    }

    /**
     * Each of the length characters is one of 36. Length 0 gives an empty string, and a negative
     * length makes the StringBuilder constructor throw.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
