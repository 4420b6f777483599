/*
 * Share payload for an image. Its content type is fixed to CONTENT_IMAGE; only the platform and
 * the image location vary.
 */
package com.syridor.sharelib.bean;

/**
 * An image, loaded from imageUrl (a web address or a local path) when it is shared.
 */
public class ShareImageObject extends ShareObject {
    public String imageUrl;

    public ShareImageObject(int platform, String imageUrl) {
        super(CONTENT_IMAGE, platform);
        this.imageUrl = imageUrl;
    }
}
