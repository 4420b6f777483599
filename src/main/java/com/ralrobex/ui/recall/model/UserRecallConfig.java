/*
 * Groups three UserCallType entries, one for each recall kind, as public fields marked @Keep.
 */
package com.ralrobex.ui.recall.model;

import androidx.annotation.Keep;

public class UserRecallConfig {
    /**
     * 应用升级召回信息
     */
    @Keep
    public UserCallType appUpdate;
    /**
     * 任务召回信息
     */
    @Keep
    public UserCallType xqlmTask;
    /**
     * 一键内存信息
     */
    @Keep
    public UserCallType freeMemory;
}
