/*
 * Flat data holder for the config endpoint's response. Fields are filled by JSON parsing, and
 * PrivacyConfigManager copies several of the int values into preferences.
 */
package com.syridor.app.privacy;

import com.syridor.adconfig.AdsConfig;
import com.syridor.common.NotProguard;
import com.syridor.template.share.guide.ShareGuideEntity;

@NotProguard
public class AllConfigEntity {
    public PrivacyEntity privacyConfig;
    public AdsConfig adsConfig;
    public AppConfigEntity appConfig;
    // 隐私更新后用于检测是否需要再次展示隐私协议的版本判断
    public int privacyVersion;
    public ShareGuideEntity homeSharePopConfig;
    public int firstAd;
    // 插屏广告的间隔时间
    public int inAdInterval;
    //壁纸开关
    public int wallPaperSwitch;
    // 模板延迟弹出的时间
    public int deskTemplateDelayedTime = 10;
    // 是否显示小视频tab标签
    public int showSmallVideoTab = -1;
    // 是否显示打卡tab标签
    public int showSignTab = -1;
}
