/*
 * Holds one splash-screen ad record as a plain mutable bean: an ad string, a partner string, two
 * int flags and six long report timestamps, each behind a getter and setter. The four request and
 * display time setters return the same instance so calls can be chained, while every other setter
 * returns void. No method validates or converts a value; what is set is what is returned.
 */
package com.ralrobex.ui.navigation.model;

import androidx.annotation.Keep;

/**
 * 启动页广告数据结构体
 */
public class AdDataModel {
    /**
     * STATE_ENABLED and STATE_DEFAULT both equal 1; this class never compares enable or useDefault
     * against them, so callers do that.
     */
    public static final int STATE_ENABLED = 1;
    public static final int STATE_DEFAULT = 1;

    @Keep
    private String ad;
    @Keep
    private int useDefault;
    @Keep
    private int enable;
    @Keep
    private String partner;
    @Keep
    private long requestTime; //请求上报时间
    @Keep
    private long displayTime;//展示上报时间
    @Keep
    private long otherRequestTime;//其他请求上报时间
    @Keep
    private long otherDisplayTime;//其他展示上报时间

    @Keep
    private long sdkRequestTime; //SDK请求上报时间
    @Keep
    private long sdkOtherRequestTime; //SDK其他请求上报时间

    public long getSdkOtherRequestTime() {
        return sdkOtherRequestTime;
    }

    public void setSdkOtherRequestTime(long sdkOtherRequestTime) {
        this.sdkOtherRequestTime = sdkOtherRequestTime;
    }

    public long getSdkRequestTime() {
        return sdkRequestTime;
    }

    public void setSdkRequestTime(long sdkRequestTime) {
        this.sdkRequestTime = sdkRequestTime;
    }

    public void setPartner(String mPartner) {
        partner = mPartner;
    }

    public String getPartner() {
        return partner;
    }

    /**
     * Returns this, so report times can be set in one chain, e.g.
     * model.setRequestTime(a).setDisplayTime(b).
     */
    public AdDataModel setRequestTime(long requestTime) {
        this.requestTime = requestTime;
        return this;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public AdDataModel setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
        return this;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public AdDataModel setOtherRequestTime(long otherRequestTime) {
        this.otherRequestTime = otherRequestTime;
        return this;
    }

    public long getOtherRequestTime() {
        return otherRequestTime;
    }

    public AdDataModel setOtherDisplayTime(long otherDisplayTime) {
        this.otherDisplayTime = otherDisplayTime;
        return this;
    }

    public long getOtherDisplayTime() {
        return otherDisplayTime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int mEnable) {
        enable = mEnable;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String mAd) {
        ad = mAd;
    }

    public int getUseDefault() {
        return useDefault;
    }

    public void setUseDefault(int useDefault) {
        this.useDefault = useDefault;
    }
}
