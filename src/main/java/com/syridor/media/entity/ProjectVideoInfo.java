package com.syridor.media.entity;

import java.util.List;

/**
 * 主轨道与子轨道 VideoInfo
 */
public class ProjectVideoInfo {

    private TrackVideoInfo mainTrackVideoInfo;
    private List<TrackVideoInfo> subTrackVideoInfos;

    public void setMainTrackVideoInfo(TrackVideoInfo mainTrackVideoInfo) {
        this.mainTrackVideoInfo = mainTrackVideoInfo;
    }

    public TrackVideoInfo getMainTrackVideoInfo() {
        return mainTrackVideoInfo;
    }

    public List<TrackVideoInfo> getSubTrackVideoInfos() {
        return subTrackVideoInfos;
    }

    public void setSubTrackVideoInfos(List<TrackVideoInfo> subTrackVideoInfos) {
        this.subTrackVideoInfos = subTrackVideoInfos;
    }
}
