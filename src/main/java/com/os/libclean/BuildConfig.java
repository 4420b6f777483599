package com.os.libclean;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.os.libclean";
  public static final String BUILD_TYPE = "release";
}
