/*
 * Describes a video template passed between screens: identity and display data that can only be
 * read, plus a selection, channel, media list and template path that can be set. It extends
 * Serializable so an implementation can travel as an Intent extra, as VideoRenderActivity does.
 */
package com.syridor.video.bean;

import com.syridor.common.NotProguard;
import com.syridor.live.support.MediaItem;

import java.io.Serializable;
import java.util.List;

@NotProguard
public interface ITemplateEntity extends Serializable {

    String getCoverUrl();

    String getTemplateName();

    int getTemplateId();

    List<Integer> getSelectPositionList();

    public void setSelectPositionList(List<Integer> selectPositionList);

    int getChannel();

    public void setChannel(int channel);

    int getFrom();

    public List<MediaItem> getMediaList();

    public void setMediaList(List<MediaItem> mediaList);

    public void setTemplatePath(String path);

    public String getTemplatePath();

    int getLocalType();

    boolean supportOneButtonMake();

    int getSegmentImageType();
}
