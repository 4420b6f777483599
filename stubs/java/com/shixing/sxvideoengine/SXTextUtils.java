/*
 * Stand-in for the SX video engine's text renderer (com.shixing.sxvideoengine.SXTextUtils): draws the
 * "default" text of the given ui JSON with a plain Paint and leaves the offset at 0,0.
 */
package com.shixing.sxvideoengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.json.JSONObject;

public final class SXTextUtils {

    private SXTextUtils() {
    }

    public static Bitmap drawText(String uiJson, String fontFile, float[] position) throws Exception {
        String text = new JSONObject(uiJson).optString("default", "");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(32f);
        int w = Math.max(1, (int) paint.measureText(text));
        int h = Math.max(1, (int) (paint.getTextSize() * 1.5f));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, paint.getTextSize(), paint);
        if (position != null && position.length >= 2) {
            position[0] = 0;
            position[1] = 0;
        }
        return bitmap;
    }
}
