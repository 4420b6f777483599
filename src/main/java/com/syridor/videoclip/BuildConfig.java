package com.syridor.videoclip;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.clipapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "_test";
    public static final int VERSION_CODE = 10204;
    public static final String VERSION_NAME = "1.2.4";

    public static final boolean LOGGING_ENABLED = true;
    public static final String BUILD_ID = "1031_0001";
}
