/*
 * Compile-time constants that describe this SDK build: version and API strings, channel and region
 * labels, a platform code, build type, debug flag and a target package name.
 */
package com.syridor.live.support;

/**
 * SDK 构建信息。
 */
public final class SdkInfo {
    public static final String VERSION = "0.1.3.0";
    public static final String CHANNEL = "opensdk-china-external";
    public static final String API_VERSION = "1.0";

    public static final int PLATFORM_CODE = 1;

    //发布与测试
    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String TARGET_PACKAGE = "com.bytedance.sdk.open.douyin";

    public static final String REGION = "chinaexternal";
}
