/*
 * Stand-in for the security library's native entry point (its .so holds the hidden keys and can't be
 * had here). It holds no key and decodes nothing: every call refuses with an exception, which the app's
 * callers (CryptoHelper, AesUtil) already handle — the MMKV cache key comes out empty and the API bodies
 * stay plain (AppConfig.ENCRYPT_ENABLED is false).
 */
package com.xs.top.seclib;

import android.content.Context;

public final class SecService {

    private SecService() {
    }

    public static String getCacheEncKeyString(Context context) {
        throw new UnsupportedOperationException("native security library not available");
    }

    public static String encryptAES(Context context, String plain) {
        throw new UnsupportedOperationException("native security library not available");
    }

    public static String decryptAES(Context context, String cipher) {
        throw new UnsupportedOperationException("native security library not available");
    }
}
