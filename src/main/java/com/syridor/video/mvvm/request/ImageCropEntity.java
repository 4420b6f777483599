/*
 * Read-only holder: segmentImageUrl has only a getter, which returns null until the field is
 * filled.
 */
package com.syridor.video.mvvm.request;

import com.syridor.common.NotProguard;

/**
 * The answer of POST /a/segment: where the cut-out image can be downloaded.
 */
@NotProguard
public class ImageCropEntity {
    private String segmentImageUrl;

    public String getSegmentImageUrl() {
        return segmentImageUrl;
    }
}
