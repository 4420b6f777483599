/*
 * Payload of the sign-info endpoint. It bundles the user's SignInfo with the titles, banner,
 * notice and template data used by the calendar page.
 */
package com.syridor.sign.api;

import com.syridor.common.NotProguard;
import com.syridor.template.candy.bean.XsTemplateEntity;

/**
 * 签到接口返回的数据
 */
@NotProguard
public class AllSignData {
    public String openTitle;
    public SignInfo sign;   // 签到信息
    public String calendarTitle;    // 签到日历页面标题
    public String banner;
    public String notice;   // 公告
    public String calendarDesc; // 签到日历页面描述文字
    public XsTemplateEntity template;  // 模板信息
}
