package com.syridor.media.entity;

public class TrackClip {

    private int trackIndex = 0;
    private String transition;

    private String filter;

    private float speed = 1f;
    private String trackFilter;
    private boolean reverse = false;
    private int repeatFlag = 0;

    private float speedAlt = 1f;
    float durationRatio = 1f;

    public void setRealNeedDuration(long realNeedDuration) {
        this.realNeedDuration = realNeedDuration;
    }

    public long getTrimIn() {
        return trimIn;
    }

    private long trimIn;
    private long realNeedDuration;

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public String getTrackFilter() {
        return trackFilter;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setTransition(String transition) {
        this.transition = transition;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setSpeedAlt(float speed) {
        this.speedAlt = speed;
    }

    public String getTransition() {
        return this.transition;
    }

    public float getSpeedAlt() {
        return this.speedAlt;
    }

    public float getSpeed() {
        return speed;
    }

    public long getRealNeedDuration() {
        return realNeedDuration;
    }

    public void setRepeatFlag(int repeatFlag) {
        this.repeatFlag = repeatFlag;
    }

    public void setDurationRatio(float durationRatio) {
        this.durationRatio = durationRatio;
    }

    public void setTrackFilter(String trackFilter) {
        this.trackFilter = trackFilter;
    }

    public float getDurationRatio() {
        return durationRatio;
    }

    public String getFilter() {
        return filter;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public int getRepeatFlag() {
        return repeatFlag;
    }

    public TrackClip() {

    }

    public TrackClip(int trackIndex, float speed, float speedAlt, String transition, String filter, String trackFilter, boolean isReverse, int repeatFlag, long trimIn, long realNeedDuration) {
        this.trackIndex = trackIndex;
        this.speed = speed;
        this.speedAlt = speedAlt;
        this.transition = transition;
        this.filter = filter;
        this.trackFilter = trackFilter;
        this.reverse = isReverse;
        this.repeatFlag = repeatFlag;
        this.trimIn = trimIn;
        this.realNeedDuration = realNeedDuration;
    }

}
