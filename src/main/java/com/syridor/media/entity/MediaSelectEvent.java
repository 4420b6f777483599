/*
 * Immutable event carrying a single path, fixed at construction and read back through
 * getSelectedPath.
 */
package com.syridor.media.entity;

/**
 * Posted on EventBus when a path leaves the bottom tray, so the media pages unmark it.
 */
public class MediaSelectEvent {
    private final String selectedPath;

    public MediaSelectEvent(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    public String getSelectedPath() {
        return selectedPath;
    }
}
