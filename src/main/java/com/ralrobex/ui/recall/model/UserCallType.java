/*
 * Holds one recall entry's display title and detail text, its show flag and its start delay, all
 * as public fields marked @Keep.
 */
package com.ralrobex.ui.recall.model;

import androidx.annotation.Keep;

public class UserCallType {

    /**
     * 召回类型显示标题
     */
    @Keep
    public String title;
    /**
     * 召回类型显示详情
     */
    @Keep
    public String detail;
    /**
     * 是否显示
     */
    @Keep
    public int show;
    /**
     * 启动时延
     */
    @Keep
    public int delay;
}
