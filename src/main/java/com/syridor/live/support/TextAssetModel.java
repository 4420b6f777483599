/*
 * A contract for a template's editable text layer: its content, limited by getMaxCount, its font,
 * fill and stroke styling, and saveToFile, which writes it as a PNG in dstDir and returns the
 * path.
 */
package com.syridor.live.support;

import android.graphics.Typeface;

/**
 * An editable text layer of a template: its text and style, and a PNG of it for the renderer.
 */
public interface TextAssetModel {
    int getMaxCount();

    String getContent();

    void setContent(String content);

    void setFont(Typeface typeface);

    void setFillColor(int color);

    void setStrokeWidth2(int strokeWidth);

    void setStrokeColor(int strokeColor);

    /** Saves the text as a PNG inside dstDir and returns its path. */
    String saveToFile(String dstDir);
}
