/*
 * Groups per-placement AdConfig entries, insert-screen settings and SDK settings; AdConfigManager
 * reads templateList, templateDetail and sdkConfig and caches the whole object as JSON.
 */
package com.syridor.adconfig;

import com.syridor.common.NotProguard;

@NotProguard
public class AdsConfig {
    public SdkConfig sdkConfig;
    public AdConfig reward;
    public AdConfig compositePage;
    public AdConfig templateList;
    public AdConfig templateDetail;
    public AdConfig effect;
    public AdConfig openScreen;
    public AdConfig openScreenExit;
    public InsertScreenConfig insertScreen;
}
