/*
 * Holds one slot's data: size and duration come from the constructor and only size can change
 * afterwards, while path, mute and startTime stay null, false and 0 until setPath or process fills
 * them.
 */
package com.syridor.live.support;

import android.util.Size;

/**
 * One replaceable media slot of a template as the editor page reports it: its frame size, its
 * length in template frames, and the media the user put in it (path, mute, start time).
 */
public class LoadResult {
    public Size size;
    private int duration;
    private String path;
    private boolean mute;
    private float startTime;

    public LoadResult(Size size, int duration) {
        this.size = size;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    /**
     * Changes only the path; mute and startTime keep their earlier values.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public boolean isMute() {
        return mute;
    }

    public float getStartTime() {
        return startTime;
    }

    /**
     * Puts a trimmed clip into this slot: the clip's path, whether its sound is muted, and where
     * in the source it starts (seconds).
     */
    public void process(String path, boolean mute, float startTime) {
        this.path = path;
        this.mute = mute;
        this.startTime = startTime;
    }
}
