/*
 * A Serializable value holder with plain accessors. When it is serialized, its link to the
 * template slot is dropped.
 */
package com.syridor.live.support;

import java.io.Serializable;

/**
 * One media slot of the picker's bottom tray and of a template's media list: the chosen path
 * (a content Uri string on Android 10+), its kind, and for a video the trim the user chose.
 * sourcePath keeps the original when the path is replaced by a processed copy (cut-out).
 */
public class MediaItem implements Serializable {
    private String path;
    private String sourcePath;
    /**
     * Defaults to true, so an item counts as a photo until setImage(false) is called.
     */
    private boolean image = true;
    private boolean selected;
    private long duration;
    private boolean mute;
    /**
     * The offset into the video where the used part begins; MediaList.applyMediaList passes it to
     * the slot together with the path and the mute flag.
     */
    private float startTime;
    /**
     * Transient, so a deserialized item has a null loadResult and must be reattached to its slot.
     */
    private transient LoadResult loadResult;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public LoadResult getLoadResult() {
        return loadResult;
    }

    public void setLoadResult(LoadResult loadResult) {
        this.loadResult = loadResult;
    }
}
