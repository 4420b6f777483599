// Stand-in for the Umeng share SDK, com.umeng.socialize.media.UMImage. Not the real SDK: it holds
// nothing, since the stand-in shares nothing.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat;

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, int resId) {
    }

    public void setThumb(UMImage thumb) {
    }
}
