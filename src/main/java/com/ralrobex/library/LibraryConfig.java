package com.ralrobex.library;

/**
 * 清理的一些配置
 */
public class LibraryConfig {
    public static boolean debugEnabled;
    public static String version;
}
