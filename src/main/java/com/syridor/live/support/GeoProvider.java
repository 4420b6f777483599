/*
 * Supplies the geo field of ad requests; getGeo always returns an empty string.
 */
package com.syridor.live.support;

/**
 * The "geo" value of ad requests. The app gathers no location, so it is always empty.
 */
public final class GeoProvider {
    private GeoProvider() {
    }

    public static String getGeo() {
        return "";
    }
}
