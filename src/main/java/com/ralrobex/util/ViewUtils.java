/*
 * Measures what percentage of a view's height is on screen, and how large an ImageView's drawable
 * is drawn after scaling by its image matrix.
 */
package com.ralrobex.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {
    /**
     * Scratch rectangle shared by all getVisiblePercent calls; each call overwrites it.
     */
    public static Rect visibleRect = null;

    public static final long checkIntervalMs = 300L;

    public static boolean isViewVisible(View v) {
        if (v == null) {
            return false;
        }
        // Any visible part counts, even 1 percent.
        return getVisiblePercent(v) > 0;
    }

    public static int[] getImageSize(ImageView imageView) {
        int[] result = new int[2];
        if (imageView == null) {
            return result;
        }
        float[] values = new float[9];
        imageView.getImageMatrix().getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];

        Drawable d = imageView.getDrawable();
        if (d == null) {
            return result;
        }
        int origW = d.getIntrinsicWidth();
        int origH = d.getIntrinsicHeight();

        // Scales the drawable's intrinsic size by the matrix; for example, 100x50 at scale 1.5
        // draws as 150x75. A missing drawable leaves both entries 0.
        result[0] = Math.round(origW * scaleX);
        result[1] = Math.round(origH * scaleY);
        return result;
    }

    public static int getVisiblePercent(View v) {
        int visibleHeight = 0;
        if (v == null) {
            return visibleHeight;
        }

        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        // False means no part of the view is visible, so 0 is returned.
        boolean b = v.getLocalVisibleRect(visibleRect);
        if (!b) {
            return visibleHeight;
        }

        int height = v.getHeight();
        if (visibleRect.top == 0 && visibleRect.bottom == height) {
            visibleHeight = 100;
        } else if (visibleRect.top > 0) {
            // Top is clipped: for example, height 200 and top 50 give (200 - 50) * 100 / 200 = 75.
            visibleHeight = (height - visibleRect.top) * 100 / height;
        } else if (visibleRect.bottom > 0 && visibleRect.bottom < height) {
            // Bottom is clipped: for example, height 200 and bottom 60 give 60 * 100 / 200 = 30.
            visibleHeight = (visibleRect.bottom) * 100 / height;
        } else {
            // Any other case, such as only horizontal clipping, counts as fully visible.
            visibleHeight = 100;
        }
        return visibleHeight;
    }

}
