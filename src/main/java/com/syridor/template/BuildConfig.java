package com.syridor.template;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syridor.template";
  public static final String BUILD_TYPE = "release";
}
