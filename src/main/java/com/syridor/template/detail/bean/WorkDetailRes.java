/*
 * detailList stays null unless something fills it, and it may hold fewer entries than the number
 * of ids asked for.
 */
package com.syridor.template.detail.bean;

import com.syridor.common.NotProguard;

import java.util.List;

/**
 * Answer of /a/video/detail: one entry per known video id asked for.
 */
@NotProguard
public class WorkDetailRes {
    private List<WorkDetailInfo> detailList;

    public List<WorkDetailInfo> getDetailList() {
        return detailList;
    }
}
