/*
 * Maps a lookup key into its stored form. With an empty or null key, the text comes back
 * unchanged.
 */
package com.syridor.live.support;

import android.text.TextUtils;

/**
 * Turns a plain key (a package name) into the form the junk-rule database stores it in. A plain
 * database (no key) stores keys as they are. The cipher of the hidden rule database is not part of
 * this project, so with a key nothing is returned and no row matches.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String encrypt(String text, String key) {
        if (TextUtils.isEmpty(key)) {
            return text;
        }
        return null;
    }
}
