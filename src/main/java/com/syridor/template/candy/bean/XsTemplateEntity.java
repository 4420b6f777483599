/*
 * Template list item that is both a Room entity and an ITemplateEntity for the video module.
 * Persisted fields include an embedded DetailShareInfo and a topic list stored through
 * StringListConverter. Fields marked @Ignore, such as the media selection, download status and
 * progress, local template path, scene type and channel, live only in memory. The ITemplateEntity
 * accessors map onto these fields: template id onto the inherited id, cover onto previewPic, from
 * onto type.
 */
package com.syridor.template.candy.bean;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import com.syridor.common.NotProguard;
import com.syridor.live.support.MediaItem;
import com.syridor.template.detail.bean.DetailShareInfo;
import com.syridor.template.detail.video.StringListConverter;
import com.syridor.video.bean.ITemplateEntity;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Entity
@NotProguard
@TypeConverters(StringListConverter.class)
public class XsTemplateEntity extends BaseXsEntity implements Serializable, ITemplateEntity {
    public String cornerLabel;

    /**
     * Stored under the column name templateType; defaults to 1.
     */
    @ColumnInfo(name = "templateType")
    public int type = 1;

    /**
     * 这是分段拼图的类型
     */
    public int segmentType = 0;

    // 预览视频地址
    public String previewMp4;

    public String name;
    public String useCount;// 使用次数
    public String download;
    public String md5;
    public int duration;
    public int maxCount;

    public String instructions; // 使用说明

    @Embedded
    public DetailShareInfo shareInfo;

    /**
     * In-memory only; values 2 and 3 enable one-button make.
     */
    @Ignore
    public int sceneType = 1;

    @Ignore
    private List<MediaItem> selectList;

    @Ignore
    private List<Integer> selectPositionList;

    @Ignore
    public int downloadStatus;

    @Ignore
    public int downloadProgress; // 下载模板的进度

    //是否喜欢
    public boolean isLike;
    //喜欢数量
    public int likeCount;
    public String icon;
    public long sort;
    public List<String> topics; //话题列表
    //用于记录模板的路径
    @Ignore
    public String mTemplatePath;
    /**
     * Stays -1 until a converter or setChannel assigns a channel.
     */
    @Ignore
    public int channelId = -1;//频道id

    public XsTemplateEntity() {
    }

    @Override
    public boolean supportOneButtonMake() {
        return sceneType == 2 || sceneType == 3;
    }

    /**
     * Channel 9999 overrides the type: channel 9999 with type 1 returns 9999, any other channel
     * returns type.
     */
    @Override
    public int getLocalType() {
        if (channelId == 9999) {
            return channelId;
        } else {
            return type;
        }
    }

    @Override
    public void setMediaList(@Nullable List<MediaItem> mediaList) {
        this.selectList = mediaList;
    }

    @Override
    @Nullable
    public List<MediaItem> getMediaList() {
        return selectList;
    }

    @Override
    public void setSelectPositionList(@Nullable List<Integer> selectPositionList) {
        this.selectPositionList = selectPositionList;
    }

    @Override
    @Nullable
    public List<Integer> getSelectPositionList() {
        return selectPositionList;
    }

    @Override
    public int getTemplateId() {
        return id;
    }

    @NotNull
    @Override
    public String getTemplateName() {
        // A null name is reported as "" so callers get a non-null value.
        return (name == null ? "" : name);
    }

    @Nullable
    @Override
    public int getFrom() {
        return type;
    }

    @Nullable
    @Override
    public String getCoverUrl() {
        return previewPic;
    }

    @Override
    public int getSegmentImageType() {
        return segmentType;
    }

    @Override
    @Nullable
    public String getTemplatePath() {
        return mTemplatePath;
    }

    @Override
    public int getChannel() {
        return channelId;
    }

    @Override
    public void setChannel(int channel) {
        this.channelId = channel;
    }

    @Override
    public void setTemplatePath(@Nullable String path) {
        this.mTemplatePath = path;
    }

    /**
     * Item type 2 marks template rows; the ad entities in this package report 3.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
