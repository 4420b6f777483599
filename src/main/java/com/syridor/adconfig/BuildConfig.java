package com.syridor.adconfig;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syridor.adconfig";
  public static final String BUILD_TYPE = "release";
}
