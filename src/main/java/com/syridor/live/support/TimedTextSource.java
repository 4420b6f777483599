/*
 * An immutable pair of subtitle path and mime type. It is Serializable, has no getters, and shows
 * its values only through toString.
 */
package com.syridor.live.support;

import java.io.Serializable;

/**
 * A subtitle track for a player data source: the file's path and its mime type.
 */
public class TimedTextSource implements Serializable {

    private final String path;
    private final String mimeType;

    public TimedTextSource(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        return "TimedTextSource{path='" + path + "', mimeType='" + mimeType + "'}";
    }
}
