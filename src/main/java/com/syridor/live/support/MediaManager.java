/*
 * An eager singleton with one mutable slot. setMediaList replaces any previous model without
 * releasing it, while release drops the model's listener and empties the slot.
 */
package com.syridor.live.support;

/**
 * Holds the template model loaded for "make same" (set by TemplateDetailViewModel) while the
 * picker and the editors use it; the picker releases it when it closes.
 */
public final class MediaManager {
    private static final MediaManager INSTANCE = new MediaManager();
    private MediaList mediaList;

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    public MediaList getMediaList() {
        return mediaList;
    }

    public void setMediaList(MediaList mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * A second call finds null and does nothing more.
     */
    public void release() {
        if (mediaList != null) {
            mediaList.release();
        }
        mediaList = null;
    }
}
