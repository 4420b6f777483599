/*
 * Defines string constants for configuration: key names for the app key, auth code, several on/off
 * switches and the environment, plus the literal values "true" and "false" and three environment
 * names.
 */
package com.syridor.live.support;

/**
 * 配置项的键名与取值
 */
public class ConfigKeys {
    public static final String KEY_APP_KEY = "APPKEY";
    public static final String KEY_AUTH_CODE = "AuthCode";
    public static final String KEY_ENABLE_HTTP_DNS = "EnableHttpDns";
    public static final String KEY_ENABLE_COOKIE = "EnableCookie";
    public static final String KEY_CHECK_CONTENT_LENGTH = "CheckContentLength";
    public static final String KEY_KEEP_CUSTOM_COOKIE = "KeepCustomCookie";
    public static final String KEY_ENABLE_SCHEME_REPLACE = "EnableSchemeReplace";
    public static final String VALUE_FALSE = "false";
    public static final String VALUE_TRUE = "true";
    /**
     * ENV_TEST, ENV_PRE and ENV_ONLINE are the values defined next to this key.
     */
    public static final String KEY_ENVIRONMENT = "ENVIRONMENT";
    public static final String ENV_TEST = "test";
    public static final String ENV_PRE = "pre";
    public static final String ENV_ONLINE = "online";


}
