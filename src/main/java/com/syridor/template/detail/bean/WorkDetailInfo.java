/*
 * The fields have getters only, and nothing here assigns them, so any of them may come back null.
 * shareInfo holds how the work is shared. templateInfo carries the full template entity, alongside
 * its templateId string.
 */
package com.syridor.template.detail.bean;

import com.syridor.common.NotProguard;
import com.syridor.template.candy.bean.XsTemplateEntity;

/**
 * One uploaded work as the server knows it: its video and cover, and the template it was made from.
 */
@NotProguard
public class WorkDetailInfo {
    private String videoId;
    private String videoUrl;
    private String coverUrl;
    private String templateId;
    private XsTemplateEntity templateInfo;
    private DetailShareInfo shareInfo;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public XsTemplateEntity getTemplateInfo() {
        return templateInfo;
    }

    public DetailShareInfo getShareInfo() {
        return shareInfo;
    }
}
