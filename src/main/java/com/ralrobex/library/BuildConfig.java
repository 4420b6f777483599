package com.ralrobex.library;

/**
 * 自动生成
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME ="com.ralrobex.library";
  public static final String BUILD_TYPE ="release";
}
