/*
 * Holds the SDK settings; AdConfigManager uses requestId as the app id and as the suffix of the
 * cache key.
 */
package com.syridor.adconfig;

import com.syridor.common.NotProguard;

@NotProguard
public class SdkConfig {
    public String requestId;
    public String csj;

}
