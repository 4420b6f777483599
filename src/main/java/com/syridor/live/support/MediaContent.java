/*
 * A plain holder whose single public field can carry any media object.
 */
package com.syridor.live.support;

/**
 * The media of a Douyin share request.
 */
public class MediaContent {
    public Object mediaObject;
}
