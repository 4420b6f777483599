/*
 * Fixed build constants for this module: a release build with debugging off.
 */
package com.syridor.sign;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syridor.sign";
  public static final String BUILD_TYPE = "release";
}
