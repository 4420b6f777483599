/*
 * Share payload whose content type is chosen by the caller. Only title, description, url and
 * thumbResId are set here; thumbFile and thumbUrl start null and are assigned afterwards.
 */
package com.syridor.sharelib.bean;

import java.io.File;

/**
 * A web link with title, description and a thumbnail. ShareHelper takes the thumbnail from
 * thumbFile first, then thumbUrl, then thumbResId.
 */
public class ShareTextObject extends ShareObject {
    public String title;
    public String description;
    public String url;
    public File thumbFile;
    public String thumbUrl;
    public int thumbResId;

    public ShareTextObject(int contentType, int platform, String title, String description, String url, int thumbResId) {
        super(contentType, platform);
        this.title = title;
        this.description = description;
        this.url = url;
        this.thumbResId = thumbResId;
    }
}
