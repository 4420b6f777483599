/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView, a zoomable ImageView published on
 * JitPack, which this machine cannot reach). It is a plain ImageView: it shows the image with the
 * scale type it is given and answers no pinch or double-tap zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
