/*
 * Immutable wrapper of one string; VideoPlayer.play stops right after its reset step when that
 * string is null.
 */
package com.syridor.live.support;

/**
 * What the player plays: a URL (http or the local proxy's) or a file path.
 */
public class VideoDataSource {

    private final String data;

    public VideoDataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
