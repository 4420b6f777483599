/*
 * A mutable holder whose public list callers fill and read directly; it starts null.
 */
package com.syridor.live.support;

import java.util.ArrayList;

/**
 * Videos of a Douyin share: file paths, or content URIs readable by the Douyin app.
 */
public class VideoContent {
    public ArrayList<String> videoPaths;
}
