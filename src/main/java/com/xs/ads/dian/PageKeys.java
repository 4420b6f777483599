package com.xs.ads.dian;

/**
 * sp_key集合类
 */
public class PageKeys {

    /**
     * 本地短时间存储，清理的时间
     */
    public static final String CLEAN_TIME_STAMP = "clean_time_stamp";
    /**
     * 充电页面是否首次打开
     */
    public static final String CHARGING_PAGE_OPEN = "ChargingPageOpen";
    /**
     * 清理完成页面，首次打开
     */
    public static final String CLEAN_PAGE_OPEN = "CleanPageOpen";
    /**
     * 清理完成页面，每日的展示次数
     */
    public static final String CLEAN_TODAY_SHOW_COUNT = "clean_today_show_count";
}
