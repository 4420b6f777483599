/*
 * Acts as a Glide transformation that shrinks a bitmap by the sampling factor and then blurs it
 * with the given radius. RenderScript does the blur and FastBlur takes over if it throws. equals,
 * hashCode and the disk-cache key all depend only on radius and sampling, so Glide caches one
 * result per pair of settings.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Instances compare equal and write the same disk-cache key only when their radius and
 * sampling match.
 */
public class BlurTransformation extends BitmapTransformation {
    /**
     * Prefixed to radius and sampling to build the disk-cache key.
     */
    private static final String ID = "com.example.glidetest.BlurTransformation";
    private static final String CHARSET_NAME = "UTF-8";
    private static final Charset CHARSET = Charset.forName(CHARSET_NAME);
    private static final int DEFAULT_RADIUS = 25;
    private static final int DEFAULT_SAMPLING = 1;

    /**
     * The application context is stored rather than the caller's context and is passed to RSBlur.
     */
    private Context appContext;
    private int radius;
    private int sampling;
    /**
     * Comes from Glide's shared pool when the caller gives none. transform uses this pool rather
     * than its own pool argument.
     */
    private BitmapPool bitmapPool;

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool) {
        this(context, bitmapPool, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius) {
        this(context, bitmapPool, radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }

    /**
     * With a null context every field keeps its default, including a null bitmapPool, so transform
     * later returns its input unchanged.
     */
    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius, int sampling) {
        if (context == null)
            return;
        this.appContext = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Built only from radius and sampling, so equal instances hash alike. For example, radius
        // 25 and sampling 1 add 25 × 1000 + 1 × 10 = 25010 to the constant.
        return -1101041951 + radius * 1000 + sampling * 10;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null || toTransform.isRecycled()) {
            return toTransform;
        }

        // Without a stored pool, no blur is done and the source bitmap is returned as is.
        if (bitmapPool == null) {
            return toTransform;
        }

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division sets the working size. For example, 400x300 with sampling 4 gives
        // 100x75.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // Reuses a pooled ARGB_8888 bitmap of that size if there is one, and otherwise allocates
        // one.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the whole source into the smaller bitmap.
        // FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        Bitmap retBitmap;
        // RenderScript is tried from API 18 on. If it throws RSRuntimeException, and on older
        // devices, FastBlur does the blur instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                retBitmap = RSBlur.blur(appContext, bitmap, radius);
            } catch (RSRuntimeException e) {
                retBitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            retBitmap = FastBlur.blur(bitmap, radius, true);
        }
        return retBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        if (messageDigest == null)
            return;
        // The key is the ID followed by the decimal radius and sampling. For example, radius 25
        // and sampling 1 append "251".
        messageDigest.update((ID + radius + sampling).getBytes(CHARSET));
    }
}
