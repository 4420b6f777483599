/*
 * One row type serves both Room and the list adapter: id is the Room primary key, and getItemType
 * hands contentType to the multi-type adapter, which picks a layout per type. Being Serializable,
 * a row can be put into a Bundle or an Intent extra whole.
 */
package com.syridor.template.candy.bean;

import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syridor.common.NotProguard;

import java.io.Serializable;

/**
 * A row of the home grid and the detail feed (banner, template or ad). Its fields are the first
 * seven columns of the XsTemplateEntity table. The item type is the content type (1 banner,
 * 2 template) unless a subclass says otherwise.
 */
@NotProguard
public class BaseXsEntity implements Serializable, MultiItemEntity {
    /** Set once the row's show event has been logged. */
    public boolean isReport;

    @PrimaryKey
    public int id;

    public String previewPic;

    /** 2: show dynamicCoverLink instead of previewPic. */
    public int coverLinkType;

    public String dynamicCoverLink;

    public String previewName;

    public int contentType;

    @Override
    public int getItemType() {
        return contentType;
    }
}
