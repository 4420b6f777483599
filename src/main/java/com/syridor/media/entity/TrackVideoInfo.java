package com.syridor.media.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 轨道 VideoInfo
 */
public class TrackVideoInfo {

    private int trackIndex;//轨道编号
    private int shot;
    private String videoClipPath;//片段路径
    private String convertClipPath;//转码路径
    private boolean convertFlag;//转码标识

    private List<TrackClip> trackClipInfos;//轨道片段信息
    private long realNeedDuration;  // 轨道内片段真实需要时长
    private long durationBySpeed; // 轨道内片段按速度计算的时长

    private long fileDuration; // 文件时长
    private long trimIn; // 需要从源文件trim的入点

    public TrackVideoInfo(List<TrackClip> trackClipInfos, long realNeedDuration, long durationBySpeed, int shot, int trackIndex, boolean convertFlag) {
        this.trackClipInfos = trackClipInfos;
        this.realNeedDuration = realNeedDuration;
        this.durationBySpeed = durationBySpeed;
        this.shot = shot;
        this.trackIndex = trackIndex;
        this.convertFlag = convertFlag;
    }

    public void setDurationBySpeed(long durationBySpeed) {
        this.durationBySpeed = durationBySpeed;
    }

    public boolean isConvertFlag() {
        return convertFlag;
    }

    public void setRealNeedDuration(long realNeedDuration) {
        this.realNeedDuration = realNeedDuration;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setVideoClipPath(String videoClipPath) {
        this.videoClipPath = videoClipPath;
    }

    public void setShot(int shot) {
        this.shot = shot;
    }


    public void reset() {
        this.fileDuration = 0;
        // 非 assets 内的片段路径需清除
        if (!TextUtils.isEmpty(videoClipPath) && !videoClipPath.contains("assets:/")) {
            this.videoClipPath = null;
        }
        this.convertClipPath = null;
        layoutClips(0);
    }

    public void layoutClips(long start){
        if (trackClipInfos == null || trackClipInfos.isEmpty()) {
            return;
        }

        trimIn = start;

        for (int i = 0, size = trackClipInfos.size(); i < size; i++) {
            TrackClip trackClip = trackClipInfos.get(i);
            if (trackClip != null && !trackClip.isReverse()) {
                int repeatFlag = trackClip.getRepeatFlag();
                if (repeatFlag <= 0 || repeatFlag % 3 != 0) {
                    trackClip.setTrimIn(start);
                    start += trackClip.getRealNeedDuration();
                } else {
                    // 重复标记为3的倍数时，入点回退一个片段时长，且不推进起点
                    trackClip.setTrimIn(start - trackClip.getRealNeedDuration());
                }
            }
        }
    }

    public void setConvertFlag(boolean convertFlag) {
        this.convertFlag = convertFlag;
    }

    public void setTrackClipInfos(List<TrackClip> trackClipInfos) {
        this.trackClipInfos = trackClipInfos;
    }

    public String getVideoClipPath() {
        return videoClipPath;
    }

    public List<TrackClip> getTrackClipInfos() {
        return trackClipInfos;
    }

    public int getShot() {
        return shot;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }

    public void setConvertClipPath(String convertClipPath) {
        this.convertClipPath = convertClipPath;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String getConvertClipPath() {
        return convertClipPath;
    }

    public long getDurationBySpeed() {
        return durationBySpeed;
    }

    public long getRealNeedDuration() {
        return realNeedDuration;
    }

}
