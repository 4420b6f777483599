/*
 * Base payload for a share, holding a content type and a platform code as plain public ints.
 * Subclasses fix or choose the content type and add their own fields.
 */
package com.syridor.sharelib.bean;

import java.io.Serializable;

/**
 * What to share and where. It travels to the channel activity as an intent extra, so every
 * subclass must stay serializable.
 */
public class ShareObject implements Serializable {

    /** Platform codes read by ShareHelper.share2. */
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_WECHAT_CIRCLE = 2;
    public static final int PLATFORM_QQ = 3;

    /** Content types read by ShareHelper.share2: a web link, an image, plain text. */
    public static final int CONTENT_WEB = 100;
    public static final int CONTENT_IMAGE = 101;
    public static final int CONTENT_PLAIN_TEXT = 104;

    /**
     * Public and mutable, so a caller may change either value after construction; nothing checks
     * them against the constants.
     */
    public int contentType;
    public int platform;

    public ShareObject(int contentType, int platform) {
        this.contentType = contentType;
        this.platform = platform;
    }
}
