/*
 * Immutable event carrying the saved media entity and an image flag. Readers ask isVideo, which
 * returns the inverse of that flag.
 */
package com.syridor.media.entity;

import com.syridor.effect.entity.MediaEntity;

/**
 * Posted on EventBus when a captured photo or video has been saved to the gallery, so the media
 * pages can show it first.
 */
public class MediaChangeEvent {
    public final MediaEntity mediaEntity;
    private final boolean image;

    public MediaChangeEvent(MediaEntity mediaEntity, boolean image) {
        this.mediaEntity = mediaEntity;
        this.image = image;
    }

    public boolean isVideo() {
        return !image;
    }
}
