/*
 * Glide bitmap transformation that center-crops the source to the requested size and then paints
 * it with rounded corners of a fixed pixel radius. The crop is drawn through a BitmapShader into
 * an ARGB_8888 bitmap, filled only inside a round rectangle, so pixels beyond the corner arcs are
 * left undrawn. The output bitmap comes from Glide's pool when one of matching size is free.
 */
package com.syridor.effect.finish;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    private final int roundingRadius;

    /**
     * @param roundingRadius The radius of the corners of the final image in pixels.
     */
    public RoundedCornersTransformation(int roundingRadius) {
        // Throws IllegalArgumentException for a zero or negative radius, so every instance holds a
        // positive radius.
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
        this.roundingRadius = roundingRadius;
    }

    /**
     * Output has the input's dimensions; a null input returns null. A new bitmap is created only
     * when the pool has none of that size.
     */
    private static Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap, int roundingRadius) {
        if (bitmap == null) {
            return null;
        }
        // 从位图池中取一个同尺寸的位图，取不到则新建
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(
                // 关联一个指定的Bitmap来创建一个BitmapShader
                new BitmapShader(
                        bitmap,
                        Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP));
        // 抗锯齿
        paint.setAntiAlias(true);
        // Example: a 300×200 input with radius 16 gives a 300×200 bitmap whose four corners are
        // arcs of 16 px radius.
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, roundingRadius, roundingRadius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // Cropping first makes the output match outWidth × outHeight, so the arcs sit on the final
        // image's edges rather than being scaled afterwards.
        return roundBitmap(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), roundingRadius);
    }

    public String cacheKey() {
        // Joins the class name and the radius, e.g. radius 16 appends "16".
        return getClass().getName() + Math.round(roundingRadius);
    }
}
