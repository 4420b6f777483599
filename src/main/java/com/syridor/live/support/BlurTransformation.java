/*
 * Glide bitmap transformation that blurs images. It draws the source, scaled down by the sampling
 * factor, onto a pooled ARGB_8888 bitmap. It then blurs that smaller copy with RenderScript where
 * possible, or with a Java blur otherwise, and wraps the result in a pooled resource. Radius and
 * sampling both go into the cache id.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import java.security.MessageDigest;
import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

/**
 * 高斯模糊处理
 */
public class BlurTransformation implements Transformation<Bitmap> {
    /**
     * Defaults used by the shorter constructors: a radius of 25 and no downsampling.
     */
    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;
    private Context appContext;
    private BitmapPool bitmapPool;
    private int radius;
    private int sampling;

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(),
                DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius,
                DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool) {
        this(context, pool, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context, pool, radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        // Only the application context is kept, so the transformation holds no reference to the
        // caller's context.
        this.appContext = context.getApplicationContext();
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    /**
     * Sampling must be positive, because integer division by zero throws ArithmeticException.
     * Example: a 400x300 source with sampling 4 gives a 100x75 target, and a canvas scale of 0.25
     * fits the whole source into it.
     */
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;
        // Reuses a pooled bitmap of exactly this size when one exists; otherwise a new one is
        // allocated.
        Bitmap inBitmap = bitmapPool.get(scaledWidth, scaledHeight,
                Bitmap.Config.ARGB_8888);
        if (inBitmap == null) {
            inBitmap = Bitmap.createBitmap(scaledWidth,
                    scaledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(inBitmap);
        canvas.scale(1 / (float) sampling,
                1 / (float) sampling);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscaled drawing instead of sampling the nearest pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        // RenderScript blur needs API 18 or later. An RSRuntimeException at run time falls back to
        // the same Java blur used on older devices.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                inBitmap = RSBlur.blur(appContext, inBitmap, radius);
            } catch (RSRuntimeException e) {
                inBitmap = FastBlur.blur(inBitmap, radius, true);
            }
        } else {
            inBitmap = FastBlur.blur(inBitmap, radius, true);
        }
        // The bitmap is returned through the pool so Glide can recycle it once the resource is
        // released.
        return BitmapResource.obtain(inBitmap, bitmapPool);
    }

    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Hashes the id string, so transformations with equal radius and sampling share disk cache
        // entries.
        messageDigest.update(getId().getBytes(CHARSET));
    }

    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
