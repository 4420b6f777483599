/*
 * Builds the suffix as an underscore followed by AppConfig.versionCode, so a versionCode of 42
 * gives "_42".
 */
package com.syridor.live.support;

import com.syridor.common.AppConfig;

/**
 * Suffix of the stored "first time" flags, so that each app version reports its first time once.
 */
public final class KeyUtils {

    private KeyUtils() {
    }

    public static String getKeySuffix() {
        return "_" + AppConfig.versionCode;
    }
}
