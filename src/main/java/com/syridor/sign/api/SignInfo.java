/*
 * The user's sign-in progress. The int flags read as true only at 1, and seven or more days unlock
 * the lottery.
 */
package com.syridor.sign.api;

import com.syridor.common.NotProguard;

/**
 * 签到信息
 */
@NotProguard
public class SignInfo {

    public int days;    // 已经签到天数
    public int first;   // 是否是首次签到
    public int today;   // 今天是否已经签到
    public String tabTitle;
    public String dialogTitle;

    public boolean canLottery() {
        return days >= 7;
    }

    public boolean isFirstSign() {
        return first == 1;
    }

    public boolean isTodaySigned() {
        return today == 1;
    }
}
