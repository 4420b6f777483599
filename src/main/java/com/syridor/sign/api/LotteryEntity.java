/*
 * Payload of the lottery-info and draw endpoints; its integer flags count as true only when they
 * equal 1.
 */
package com.syridor.sign.api;

import com.syridor.common.NotProguard;

/**
 * 获取抽奖信息的返回值
 */
@NotProguard
public class LotteryEntity {

    public int position;    // 指针要指向的位置
    public int lotteryProcess;  //抽奖流程：0不可抽奖，1可抽奖，2已完成抽奖
    public int moneyStatus; // 奖金状态，1为已到账
    public String rule;

    public String wechat;
    public String money;
    public String tip;

    public String notice;

    public int needPhone;

    /**
     * 获取指针应该指向的位置
     */
    public int getTargetPosition() {
        // Maps the pointer position onto the wheel's sectors: 1 gives 3 - 1 = 2, and 5 gives 3 - 5
        // = -2, which wraps by 6 to 4.
        int target = 3 - position;
        if (target < 0) {
            target += 6;
        }
        return target;
    }

    public boolean moneyArrival() {
        return moneyStatus == 1;
    }

    public boolean needPhone() {
        return needPhone == 1;
    }
}
