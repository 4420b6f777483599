/*
 * Paged list response whose items carry a content id, a content type and a JSON string
 * (contentStr) that the converters parse into list entities. Each converter walks `list`, treats a
 * null list as empty, parses with JsonUtils, copies the wrapper's contentId onto the parsed entity
 * and drops items that fail to parse. convertToXsList also tags templates with a channel and
 * builds a dotted topic id string. The results come back either as a plain template list or
 * wrapped in TemplateCovertRes.
 */
package com.syridor.template.candy.bean;

import android.text.TextUtils;

import com.syridor.common.NotProguard;
import com.syridor.live.support.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模版列表的返回
 */
@NotProguard
public class HomeListEntity {
    public int pageSize;
    public int totalCount;
    public int totalPages;
    public int pageNo;
    public List<HomeItemEntity> list;

    public HomeListEntity() {
    }

    /**
     * Parses every item as a template whatever its contentType and tags it with the given channel;
     * the returned list is never null and is empty when nothing parses.
     */
    public List<XsTemplateEntity> convertToTemplateList(int channelId) {
        List<XsTemplateEntity> templateList = new ArrayList<>();
        if (list != null) {
            for (HomeItemEntity item : list) {
                XsTemplateEntity templateEntity = JsonUtils.fromJson(item.contentStr, XsTemplateEntity.class);
                if (templateEntity != null) {
                    templateEntity.id = item.contentId;
                    templateEntity.channelId = channelId;
                    templateList.add(templateEntity);
                }
            }
        }
        return templateList;
    }

    /**
     * Type 1 becomes a banner and type 2 a template; any other type leaves entity null and the
     * item is skipped. Template ids are joined with dots in list order, e.g. ids 12 then 7 give
     * "12.7"; with no templates topicID stays "".
     */
    public TemplateCovertRes convertToXsList(int channelId) {
        List<BaseXsEntity> entityList = new ArrayList<>();
        List<XsTemplateEntity> templateList = new ArrayList<>();

        String topicID = "";
        if (list != null) {
            for (HomeItemEntity item : list) {
                BaseXsEntity entity = null;
                switch (item.contentType) {
                    case 1:
                        entity = JsonUtils.fromJson(item.contentStr, HomeBannerEntity.class);
                        break;
                    case 2:
                        entity = JsonUtils.fromJson(item.contentStr, XsTemplateEntity.class);
                        break;
                }
                if (entity != null) {
                    // Id and type come from the wrapper item, overriding whatever the parsed JSON
                    // held.
                    entity.id = item.contentId;
                    entity.contentType = item.contentType;
                    entityList.add(entity);

                    if (entity.contentType == 2) {
                        // The cast holds because contentType was just copied from the item, and
                        // only case 2 parses an XsTemplateEntity.
                        XsTemplateEntity templateEntity = (XsTemplateEntity) entity;
                        templateEntity.channelId = channelId;
                        templateList.add(templateEntity);
                        if (TextUtils.isEmpty(topicID)) {
                            topicID = String.valueOf(templateEntity.getTemplateId());
                        } else {
                            topicID = topicID + "." + templateEntity.getTemplateId();
                        }
                    }

                }
            }
        }
        return new TemplateCovertRes(entityList, templateList, topicID);
    }

    /**
     * Keeps only contentType 2 items in entityList and sets no channel, so those entities keep the
     * default channelId of -1; the second list stays empty and the topic id is "".
     */
    public TemplateCovertRes convertToLikeList() {
        List<BaseXsEntity> entityList = new ArrayList<>();
        List<XsTemplateEntity> likeList = new ArrayList<>();
        if (list != null) {
            for (HomeItemEntity item : list) {
                if (item.contentType == 2) {
                    XsTemplateEntity entity = JsonUtils.fromJson(item.contentStr, XsTemplateEntity.class);
                    if (entity == null) {
                        continue;
                    }
                    entity.id = item.contentId;
                    entity.contentType = item.contentType;
                    entityList.add(entity);
                }
            }
        }
        return new TemplateCovertRes(entityList, likeList, "");
    }
}
