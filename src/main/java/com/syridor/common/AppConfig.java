/*
 * Mutable static fields: until the shell copies its values in, they read false, null or 0.
 */
package com.syridor.common;

/**
 * Build facts shared by every module; the shell application copies its BuildConfig in here at start.
 */
public final class AppConfig {
    public static boolean isDebug;
    public static String applicationId;
    public static String buildType;
    public static String flavor;
    public static int versionCode;
    public static String versionName;
    public static boolean loggingEnabled;
    public static String buildId;
    /** Whether API bodies are encrypted; this build talks plain JSON. */
    public static final boolean ENCRYPT_ENABLED = false;

    private AppConfig() {
    }
}
