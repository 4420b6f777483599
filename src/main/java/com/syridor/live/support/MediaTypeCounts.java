/*
 * Holds the picker's media-type codes and the sets of tabs a picker can show: all three, only
 * images, or only videos. Each code in ALL_MEDIA_TYPES equals its own index. The class cannot be
 * instantiated.
 */
package com.syridor.live.support;

/**
 * Media type of each picker tab, paired by index with the label arrays select_media_all,
 * select_media_img and select_media_video: 0 all, 1 images, 2 videos (as MediaSelectUtils.loadMedia
 * reads them).
 */
public final class MediaTypeCounts {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int[] ALL_MEDIA_TYPES = {TYPE_ALL, TYPE_IMAGE, TYPE_VIDEO};
    public static final int[] IMAGE_MEDIA_TYPES = {TYPE_IMAGE};
    public static final int[] VIDEO_MEDIA_TYPES = {TYPE_VIDEO};

    private MediaTypeCounts() {
    }
}
