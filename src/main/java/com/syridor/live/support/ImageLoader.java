/*
 * Wraps Glide in static helpers that load images from urls, files, byte arrays, resources,
 * drawables and bitmaps into ImageViews or caller Targets, warm the cache, or fetch images as a
 * Drawable, File or Bitmap. Option builders at the top produce the RequestOptions (placeholder,
 * error image, circle crop, rounded corners, random color) that the load methods apply. Most
 * loaders first check the Context with AppUtils.isContextValid and check target or options for
 * null, and return silently when a check fails. A private BlurTransformation adds a downscaled box
 * blur, and the synchronous download methods block the calling thread on a Glide future. The class
 * holds no fields, and each call builds its own request.
 */
package com.syridor.live.support;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.syridor.base.R;
import com.syridor.common.AppConfig;
import com.syridor.common.AppUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.concurrent.Future;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Every method is static and starts its own Glide request, so calls share an options object only
 * when a caller passes the same RequestOptions in.
 */
public class ImageLoader {

    /**
     * Delegates to buildOptions with isCrop false, so a placeholder or error id of zero or below
     * leaves that slot unset.
     */
    public static RequestOptions buildPlainOptions(int placeholder, int error) {
        return buildOptions(false, placeholder, error);
    }

    /**
     * Corners are added only for a positive radius, because RoundedCorners rejects zero or
     * negative values; radius 0 gives the plain options. The transform call ignores its return
     * value and relies on the unlocked RequestOptions being changed in place.
     */
    public static RequestOptions buildRoundedOptions(int radius, int placeholder, int error) {
        RequestOptions opts = buildOptions(false, placeholder, error);
        if (radius > 0) {
            opts.transform(new RoundedCorners(radius));
        }
        return opts;
    }

    /**
     * Picks one of 11 fixed colors. Math.random() is in [0,1), so the index runs from 0 to 10; for
     * example, 0.5 times 11 gives 5.5, which the cast truncates to 5.
     */
    public static int randColor() {
        String[] data = new String[]{
                "#548687", "#77AF9C", "#6E7783","#4F86C6", "#DE7E73", "#8EC0E4", "#CBA6C3","#f199bc",
                "#60c5ba","#cb7575","#519D9E"};
        int index = (int) (Math.random() * data.length);
        return index < data.length ? Color.parseColor(data[index]) : Color.WHITE;
    }

    /**
     * One color is drawn per call, and the same ColorDrawable serves as both placeholder and error
     * image, so a failed load leaves the tint that showed while loading.
     */
    public static RequestOptions buildRandColorOptions() {
        ColorDrawable drawable = new ColorDrawable(randColor());
        return buildOptionsWithDrawables(false, drawable, drawable);
    }

    /**
     * Unlike the plain builders, this starts from new RequestOptions().circleCrop() and always uses the
     * base normal and broken drawables.
     */
    public static RequestOptions buildCircleOptions() {
        return buildOptions(true, R.drawable.base_image_normal, R.drawable.base_image_broken);
    }

    public static RequestOptions defaultPlaceholderOptions() {
        return buildPlainOptions(R.drawable.base_image_normal, R.drawable.base_image_broken);
    }

    /**
     * Base builder behind the plain, rounded and circle variants. Resource ids are positive, so
     * zero or negative values leave the placeholder or error slot unset; noPlaceholderOptions
     * passes -1. Memory caching stays on and priority is normal, and isCrop starts from a
     * circle-cropping instance.
     */
    public static RequestOptions buildOptions(boolean isCrop, int placeholder, int error) {
        RequestOptions r = isCrop ? new RequestOptions().circleCrop() : new RequestOptions();
        if (placeholder > 0) {
            r.placeholder(placeholder);
        }
        if (error > 0) {
            r.error(error);
        }
        r.skipMemoryCache(false);
        r.priority(Priority.NORMAL);
        return r;
    }

    /**
     * Drawable counterpart of buildOptions: a null drawable leaves its slot unset, and the cache
     * and priority settings are the same.
     */
    public static RequestOptions buildOptionsWithDrawables(boolean isCrop, Drawable placeholder, Drawable error) {
        RequestOptions r = isCrop ? new RequestOptions().circleCrop() : new RequestOptions();
        if (placeholder != null) {
            r.placeholder(placeholder);
        }
        if (error != null) {
            r.error(error);
        }
        r.skipMemoryCache(false);
        r.priority(Priority.NORMAL);
        return r;
    }

    /**
     * -1 fails the positive-id checks in buildOptions, so neither a placeholder nor an error image
     * is set.
     */
    public static RequestOptions noPlaceholderOptions() {
        return buildPlainOptions(-1, -1);
    }

    /**
     * Delivers the url as a Drawable to a caller-supplied Target, which decides what to do with
     * it. An invalid context makes the call a no-op.
     */
    public static void preloadUrl(Context context, String url, Target target) {
        if (!AppUtils.isContextValid(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(target);
    }

    /**
     * Like preloadUrl, but decodes to a Bitmap and applies options, so target must accept a
     * Bitmap. Null options cancel the call.
     */
    public static void preloadUrlWithOptions(Context context, String url, RequestOptions options, Target target) {
        if (!AppUtils.isContextValid(context) || options == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(target);
    }

    /**
     * Decodes a resource id as a Bitmap into target. An invalid context or a null target makes the
     * call a no-op.
     */
    public static void preloadResource(Context context, int resId, Target target) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(resId)
                .into(target);
    }

    /**
     * Resource version of preloadUrlWithOptions. Null options return without loading.
     */
    public static void preloadResourceWithOptions(Context context, int resId, RequestOptions options, Target target) {
        if (!AppUtils.isContextValid(context) || options == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(resId)
                .apply(options)
                .into(target);
    }

    /**
     * Same as preloadUrl except that the resource is decoded as a Bitmap, so target receives a
     * Bitmap rather than a Drawable.
     */
    public static void preloadBitmapUrl(Context context, String url, Target target) {
        if (!AppUtils.isContextValid(context)) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(target);
    }

    /**
     * Fetches and caches the url with no view or target attached, so nothing is displayed.
     */
    public static void preloadUrlOnly(Context context, String url) {
        if (!AppUtils.isContextValid(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .preload();
    }

    /**
     * Cache-warming variant whose listener sees success or failure. Nothing is displayed.
     */
    public static void preloadUrlWithListener(Context context, String url, RequestListener listener) {
        if (!AppUtils.isContextValid(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .listener(listener)
                .preload();
    }

    /**
     * Applies buildCircleOptions, so the image is circle-cropped over the base normal and broken
     * drawables.
     */
    public static void loadUrlIntoView(Context context, String url, ImageView target) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(buildCircleOptions())
                .into(target);
    }

    /**
     * Shows the base normal drawable while loading and the base broken drawable on error.
     */
    public static void loadUrlWithDefaults(Context context, String url, ImageView target) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(defaultPlaceholderOptions())
                .into(target);
    }

    /**
     * If context, target or options is invalid or null, the load is skipped and the view keeps
     * whatever it showed before.
     */
    public static void loadUrlWithOptions(Context context, String url, ImageView target, RequestOptions options) {
        if (!AppUtils.isContextValid(context) || target == null || options == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(target);
    }

    /**
     * Integer.MIN_VALUE in both dimensions is Glide's Target.SIZE_ORIGINAL, so the image is
     * decoded at full source size instead of the view's size. The override is written into the
     * caller's options object, so reusing that object later carries the original-size setting
     * along.
     */
    public static void loadUrlWithOptionsOverrideSize(Context context, String url, ImageView target, RequestOptions options) {
        if (!AppUtils.isContextValid(context) || target == null || options == null) {
            return;
        }
        options.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(target);
    }

    /**
     * Same original-size load built on fresh options, so no placeholder or error image is set.
     */
    public static void loadUrlWithSizeOverride(Context context, String url, ImageView target) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(target);
    }

    /**
     * Unlike loadUrlWithOptions, a null or empty url returns early here, and a null listener also
     * blocks the load.
     */
    public static void loadUrlWithListener(
            Context context,
            String url,
            ImageView target,
            RequestListener listener
    ) {
        if (!AppUtils.isContextValid(context) || TextUtils.isEmpty(url) || target == null || listener == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .listener(listener)
                .into(target);
    }

    /**
     * Passes an in-memory Bitmap through Glide so that options, such as transforms, and the
     * listener apply to it.
     */
    public static void loadBitmapWithListener(
            Context context,
            Bitmap bmp,
            ImageView target,
            RequestListener listener,
            RequestOptions options
    ) {
        if (!AppUtils.isContextValid(context) || target == null || listener == null || options == null) {
            return;
        }
        Glide.with(context)
                .load(bmp)
                .apply(options)
                .listener(listener)
                .into(target);
    }

    /**
     * Every argument except url must be non-null for the load to start. The listener sees the
     * result after options are applied.
     */
    public static void loadUrlWithOptionsAndListener(
            Context context,
            String url,
            ImageView target,
            RequestOptions options,
            RequestListener listener
    ) {
        if (!AppUtils.isContextValid(context) || target == null || options == null || listener == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(target);
    }

    /**
     * asGif forces GIF decoding, so a path to a still image fails instead of displaying.
     */
    public static void loadGifFromPath(Context context, String path, ImageView target) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }
        Glide.with(context)
                .asGif()
                .load(path)
                .into(target);
    }

    /**
     * A null fragment throws in debug builds. In release builds it falls back to the application
     * context, so the request is bound to no screen's lifecycle. With a fragment, the load is
     * skipped until the fragment is added, because Glide.with(fragment) needs an attached
     * fragment.
     */
    public static void loadUrlForFragmentWithOptions(Fragment fragment, String url, ImageView target, RequestOptions options) {
        if (fragment == null) {
            if (AppConfig.isDebug) {
                throw new NullPointerException("Glide loadImage, fragment is null.");
            } else {
                if (target != null) {
                    Glide.with(AppUtils.getApplication())
                            .load(url)
                            .apply(options)
                            .into(target);
                }
            }
        } else {
            if (!fragment.isAdded() || target == null) {
                return;
            }
            Glide.with(fragment)
                    .load(url)
                    .apply(options)
                    .into(target);
        }
    }

    /**
     * Same fallback rules as loadUrlForFragmentWithOptions, using defaultPlaceholderOptions.
     */
    public static void loadUrlForFragment(Fragment fragment, String url, ImageView target) {
        if (fragment == null) {
            if (AppConfig.isDebug) {
                throw new NullPointerException("Glide loadImage, fragment is null.");
            } else {
                if (target != null) {
                    Glide.with(AppUtils.getApplication())
                            .load(url)
                            .apply(defaultPlaceholderOptions())
                            .into(target);
                }
            }
        } else {
            if (!fragment.isAdded() || target == null) {
                return;
            }
            Glide.with(fragment)
                    .load(url)
                    .apply(defaultPlaceholderOptions())
                    .into(target);
        }
    }

    /**
     * Checks neither context nor target, and uses the application context, so the request follows
     * the app's lifetime rather than a screen's.
     */
    public static void loadPathAsBitmap(ImageView target, String path) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .fitCenter()
                .priority(Priority.NORMAL);
        Glide.with(AppUtils.getApplication())
                .asBitmap()
                .load(path)
                .apply(options)
                .into(target);
    }

    /**
     * asBitmap decodes a single frame, so an animated resource shows only its first frame.
     */
    public static void loadResourceIntoView(Context context, int resId, ImageView target) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(resId)
                .into(target);
    }

    /**
     * Loads the resource as a Drawable with the given options. Null options skip the load.
     */
    public static void loadResourceWithOptions(Context context, int resId, ImageView target, RequestOptions options) {
        if (!AppUtils.isContextValid(context) || target == null || options == null) {
            return;
        }
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(target);
    }

    /**
     * Loads without asBitmap, so the result is a Drawable and a GIF resource can animate; compare
     * loadResourceIntoView.
     */
    public static void loadBitmapResource(Context context, int resId, ImageView target) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }
        Glide.with(context)
                .load(resId)
                .into(target);
    }

    /**
     * Forces GIF decoding of the resource, so a non-GIF resource fails to load.
     */
    public static void loadGifResource(Context context, int resId, ImageView target) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }

        Glide.with(context)
                .asGif()
                .load(resId)
                .into(target);
    }

    /**
     * A null file returns before any request is made.
     */
    public static void loadFileIntoView(Context context, File file, ImageView target) {
        if (!AppUtils.isContextValid(context) || file == null || target == null) {
            return;
        }
        Glide.with(context)
                .load(file)
                .into(target);
    }

    /**
     * File counterpart of loadFileIntoView. Null options also skip the load.
     */
    public static void loadFileWithOptions(Context context, File file, ImageView target, RequestOptions options) {
        if (!AppUtils.isContextValid(context) || file == null || target == null || options == null) {
            return;
        }
        Glide.with(context)
                .load(file)
                .apply(options)
                .into(target);
    }

    /**
     * Glide decodes the raw encoded image bytes, with the default placeholder and broken image.
     * Null data returns early.
     */
    public static void loadBytesIntoView(Context context, byte[] data, ImageView target) {
        if (!AppUtils.isContextValid(context) || data == null || target == null) {
            return;
        }
        Glide.with(context)
                .load(data)
                .apply(defaultPlaceholderOptions())
                .into(target);
    }

    /**
     * Byte-array loader with caller options. Any null argument skips the load.
     */
    public static void loadBytesWithOptions(Context context, byte[] data, ImageView target, RequestOptions options) {
        if (!AppUtils.isContextValid(context) || data == null || target == null || options == null) {
            return;
        }
        Glide.with(context)
                .load(data)
                .apply(options)
                .into(target);
    }

    /**
     * Going through Glide rather than setting the drawable directly clears any earlier Glide
     * request on the view first.
     */
    public static void loadDrawableIntoView(Context context, Drawable drawable, ImageView target) {
        if (!AppUtils.isContextValid(context) || drawable == null || target == null) {
            return;
        }
        Glide.with(context)
                .load(drawable)
                .into(target);
    }

    /**
     * Also used by the color-resource helpers to show a ColorDrawable with options.
     */
    public static void loadDrawableWithOptions(Context context, Drawable drawable, ImageView target, RequestOptions options) {
        if (!AppUtils.isContextValid(context) || drawable == null || target == null || options == null) {
            return;
        }
        Glide.with(context)
                .load(drawable)
                .apply(options)
                .into(target);
    }

    /**
     * Bitmap loader without options or listener.
     */
    public static void loadBitmapIntoView(Context context, Bitmap bmp, ImageView target) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }
        Glide.with(context)
                .load(bmp)
                .into(target);
    }

    /**
     * Warms the cache for url with a 1-pixel rounded transform, then calls readyCallback when the
     * resource is ready. An invalid context or an empty url returns without calling back.
     */
    public static void loadUrlWithReadyCallback(Context context, String url, final ReadyCallback readyCallback) {
        if (!AppUtils.isContextValid(context) || TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.base_image_normal)
                .error(R.drawable.base_image_normal)
                .skipMemoryCache(false)
                .priority(Priority.NORMAL);

        // Applied to bitmaps and, through GifDrawableTransformation, to each GIF frame.
        RoundedCorners transform = new RoundedCorners(1);

        // The same transformation is also registered for GifDrawable resources.
        Glide.with(context)
                .load(url)
                .transform(transform)
                .transform(GifDrawable.class, new GifDrawableTransformation(transform))
                .apply(options)
                .listener(new RequestListener<Drawable>() {

                    // Returning false lets Glide continue its normal delivery to the preload
                    // target.
                    @Override
                    public boolean onResourceReady(
                            Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                            boolean isFirstResource
                    ) {
                        if (readyCallback != null) {
                            readyCallback.onReady();
                        }
                        return false;
                    }


                    // A failure returns false without calling readyCallback, so callers hear only
                    // of success.
                    @Override
                    public boolean onLoadFailed(
                            @Nullable GlideException e, Object o, Target<Drawable> target,
                            boolean isFirstResource
                    ) {
                        return false;
                    }
                })
                .preload();
    }

    /**
     * Loads the url blurred with the given radius (in pixels of the image scaled down by the same
     * factor), over the default placeholder.
     */
    public static void loadBlurredUrl(Context context, String url, ImageView target, int radius) {
        // The blur runs after the placeholder options are applied. An empty url or a null target
        // skips the load.
        if (!AppUtils.isContextValid(context) || TextUtils.isEmpty(url) || target == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(defaultPlaceholderOptions())
                .transform(new BlurTransformation(radius))
                .into(target);
    }

    /**
     * A box blur run three times (close to a gaussian), on a copy scaled down by 4 so that large
     * covers stay cheap.
     */
    private static final class BlurTransformation extends BitmapTransformation {
        /**
         * Part of the disk cache key, so blurred results don't collide with other transformations
         * of the same url.
         */
        private static final String ID = "com.syridor.live.support.ImageLoader.BlurTransformation";
        /**
         * Downscale factor for both dimensions and for the radius; for example, a 1000x600 image
         * is blurred at 250x150.
         */
        private static final int SAMPLING = 4;
        /**
         * Clamped to at least 1 in the constructor, and used in equals, hashCode and the cache
         * key.
         */
        private final int radius;

        BlurTransformation(int radius) {
            this.radius = Math.max(1, radius);
        }

        /**
         * Ignores outWidth and outHeight and returns the reduced bitmap. Trace: a 1000x600 image
         * with radius 20 gives w 250, h 150 and r 5, an 11-pixel window. Images under 4 pixels on
         * a side still give a 1-pixel dimension, and any radius under 8 still blurs with r 1.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = Math.max(1, toTransform.getWidth() / SAMPLING);
            int h = Math.max(1, toTransform.getHeight() / SAMPLING);
            // The copy is a mutable ARGB_8888 bitmap, so setPixels below can write into it and
            // each pixel carries 8-bit alpha, red, green and blue.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
            // Pixels are blurred in this array and written back once at the end.
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            int r = Math.max(1, radius / SAMPLING);
            // Each pass blurs rows and then columns. With r 5, three passes spread a single pixel
            // up to 15 pixels in each direction.
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, w, h, r, true);
                boxBlur(pixels, w, h, r, false);
            }
            small.setPixels(pixels, 0, w, 0, 0, w, h);
            return small;
        }

        /** One running-sum pass along rows (horizontal) or columns. */
        private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
            // lines is the number of rows or columns, and len is the pixel count along each one;
            // index maps the pair back into px.
            int lines = horizontal ? h : w;
            int len = horizontal ? w : h;
            // Each line's results go into this buffer first, so the running sum reads only
            // unblurred values from that line.
            int[] out = new int[len];
            for (int line = 0; line < lines; line++) {
                long sa = 0, sr = 0, sg = 0, sb = 0;
                int count = 0;
                // Seeds the window for position 0 with indices -r to r clamped to the line, so the
                // edge pixel is counted more than once; with r 1 the window holds p0, p0, p1.
                // count ends at 2r+1 and stays fixed.
                for (int i = -r; i <= r; i++) {
                    int c = px[index(line, Math.min(len - 1, Math.max(0, i)), w, horizontal)];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would make opaque
                    // alphas negative.
                    sa += c >>> 24; sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
                    count++;
                }
                for (int i = 0; i < len; i++) {
                    // Each channel average is in 0..255, so the four pack back into ARGB without
                    // masking.
                    out[i] = (int) (sa / count) << 24 | (int) (sr / count) << 16 | (int) (sg / count) << 8 | (int) (sb / count);
                    // Slides the window one step: adds the pixel entering at i+r+1 and drops the
                    // one at i-r, both clamped to the line. With r 1, moving to i 1 adds p2 and
                    // drops p0, leaving p0, p1, p2.
                    int in = px[index(line, Math.min(len - 1, i + r + 1), w, horizontal)];
                    int gone = px[index(line, Math.max(0, i - r), w, horizontal)];
                    sa += (in >>> 24) - (gone >>> 24);
                    sr += ((in >> 16) & 0xff) - ((gone >> 16) & 0xff);
                    sg += ((in >> 8) & 0xff) - ((gone >> 8) & 0xff);
                    sb += (in & 0xff) - (gone & 0xff);
                }
                // Copies back only after the whole line is done.
                for (int i = 0; i < len; i++) {
                    px[index(line, i, w, horizontal)] = out[i];
                }
            }
        }

        /**
         * Row-major offset: horizontal steps along row line, vertical steps down column line.
         */
        private static int index(int line, int i, int w, boolean horizontal) {
            return horizontal ? line * w + i : i * w + line;
        }

        /**
         * radius is the only parameter, so ID plus radius identifies the output in Glide's disk
         * cache.
         */
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update((ID + radius).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        /**
         * Equality on radius alone, matched by hashCode, lets Glide's memory cache reuse a result
         * only for the same radius.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + radius;
        }
    }

    /**
     * The color is picked per call and fills the view both while loading and on error.
     */
    public static void loadUrlWithRandomColor(Context context, String url, ImageView target) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }
        RequestOptions options = buildRandColorOptions();
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(target);
    }

    /**
     * Loads the url with rounded corners of the given radius and a transparent placeholder.
     */
    public static void loadUrlWithRadius(Context context, String url, ImageView target, int radius) {
        // An invalid context, an empty url or a null target skips the load.
        if (!AppUtils.isContextValid(context) || TextUtils.isEmpty(url) || target == null) {
            return;
        }

        // The same transparent drawable serves as placeholder and error image.
        ColorDrawable color = new ColorDrawable(0);

        RequestOptions options = new RequestOptions()
                .placeholder(color)
                .error(color)
                .skipMemoryCache(false)
                .priority(Priority.NORMAL);

        // Applied to bitmaps and, through GifDrawableTransformation, to each GIF frame.
        RoundedCorners transform = new RoundedCorners(radius);

        Glide.with(context)
                .load(url)
                .transform(transform)
                .transform(GifDrawable.class, new GifDrawableTransformation(transform))
                .apply(options)
                .into(target);
    }

    /**
     * Like loadUrlWithRadius, but with a fixed 1-pixel corner and a random color in place of the
     * transparent drawable.
     */
    public static void loadUrlWithRandomColorPlaceholder(Context context, String url, ImageView target) {
        if (!AppUtils.isContextValid(context) || TextUtils.isEmpty(url) || target == null) {
            return;
        }

        ColorDrawable color = new ColorDrawable(randColor());

        RequestOptions options = new RequestOptions()
                .placeholder(color)
                .error(color)
                .skipMemoryCache(false)
                .priority(Priority.NORMAL);

        RoundedCorners transform = new RoundedCorners(1);

        Glide.with(context)
                .load(url)
                .transform(transform)
                .transform(GifDrawable.class, new GifDrawableTransformation(transform))
                .apply(options)
                .into(target);
    }

    /**
     * target, drawable and context are checked one by one, and the drawable doubles as placeholder
     * and error image. Exceptions from building or starting the request are printed and swallowed,
     * leaving the view as it was.
     */
    public static void loadUrlWithDrawablePlaceholder(
            Context context, ImageView target, String url,
            Drawable drawable
    ) {
        if (target == null) return;
        if (drawable == null) return;
        if (!AppUtils.isContextValid(context)) return;

        try {
            RequestOptions options = RequestOptions.placeholderOf(drawable)
                    .error(drawable);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A placeRes of zero or below skips the load entirely. The drawable is resolved from the
     * application's resources before delegating.
     */
    public static void loadUrlWithPlaceholderRes(
            Context context, ImageView target, String url,
            int placeRes
    ) {
        if (placeRes > 0) {
            Drawable drawable = AppUtils.getApplication().getResources().getDrawable(placeRes);
            loadUrlWithDrawablePlaceholder(context, target, url, drawable);
        }
    }

    /**
     * Passes a color resource id as both the placeholder and the error resource. Exceptions are
     * printed and swallowed.
     */
    public static void loadUrlWithColorHolder(Context context, ImageView target, String url) {
        if (target == null) return;
        if (!AppUtils.isContextValid(context)) return;

        try {
            int holderRes = R.color.base_default_holder_color;
            RequestOptions options = RequestOptions.placeholderOf(holderRes)
                    .error(holderRes);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resolves the color through the application context and shows it as a ColorDrawable via
     * loadDrawableWithOptions, which repeats the same checks.
     */
    public static void loadColorResWithOptions(
            Context context,
            ImageView target,
            @ColorRes int resId,
            RequestOptions options
    ) {
        if (!AppUtils.isContextValid(context) || target == null || options == null) {
            return;
        }

        Context ctx = AppUtils.getApplication();
        int colorValue = ContextCompat.getColor(ctx, resId);

        loadDrawableWithOptions(context, new ColorDrawable(colorValue), target, options);
    }

    /**
     * Same as loadColorResWithOptions, with defaultPlaceholderOptions.
     */
    public static void loadColorResIntoView(Context context, ImageView target, @ColorRes int resId) {
        if (!AppUtils.isContextValid(context) || target == null) {
            return;
        }
        Context ctx = AppUtils.getApplication();
        int colorValue = ContextCompat.getColor(ctx, resId);
        loadDrawableWithOptions(context, new ColorDrawable(colorValue), target, defaultPlaceholderOptions());
    }

    /**
     * The callback runs on the main thread. A null callback discards the result.
     */
    public static void fetchDrawableAsync(
            final Context context, final String url, final DrawableCallback callback
    ) {
        if (!AppUtils.isContextValid(context)) {
            return;
        }

        // Loads synchronously on the worker scheduler and delivers the result on the main one.
        Observable.<Drawable>create(emitter -> {
            // submit().get() blocks this io thread until Glide finishes. The application context
            // keeps the blocking request off the caller's lifecycle.
            try {
                Context appCtx = AppUtils.getApplication();
                Drawable drawable = Glide.with(appCtx)
                        .load(url)
                        .submit()
                        .get();
                emitter.onNext(drawable);
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(null);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Drawable>() {

            @Override
            public void onNext(Drawable drawable) {
                // A null drawable is reported through onLoadFailed, the same as a failure.
                if (callback == null) return;
                if (drawable != null) {
                    callback.onResourceReady(drawable);
                } else {
                    callback.onLoadFailed(null);
                }
            }
            // Every error becomes onLoadFailed(null), so the throwable's content is never passed
            // on.
            @Override
            public void onError(Throwable e) {
                if (callback == null) return;
                callback.onLoadFailed(null);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Preload with a listener: success forwards the drawable to callback, while a failure returns
     * false without calling it.
     */
    public static void fetchDrawable(Context context, String url, final DrawableCallback callback) {
        if (!AppUtils.isContextValid(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(
                            Drawable resource, Object o, Target<Drawable> target,
                            DataSource dataSource, boolean b
                    ) {
                        if (callback != null) {
                            callback.onResourceReady(resource);
                        }
                        return false;
                    }


                    @Override
                    public boolean onLoadFailed(
                            @Nullable GlideException e, Object o,
                            Target<Drawable> target, boolean b
                    ) {
                        return false;
                    }
                })
                .preload();
    }

    /**
     * Downloads the source into Glide's disk cache and reports its File. The MIN_VALUE pair in
     * submit is SIZE_ORIGINAL, so no resizing is requested. Both listener methods return false, so
     * Glide still completes its own future.
     */
    public static void downloadFileWithCallback(
            Context context, String url,
            final FileCallback callback) {
        if (!AppUtils.isContextValid(context)) {
            return;
        }
        Glide.with(context)
                .downloadOnly()
                .load(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onResourceReady(
                            File resource, Object model, Target<File> target,
                            DataSource dataSource, boolean b) {
                        if (callback != null) {
                            callback.onReady(resource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target,
                                                boolean b) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                        return false;
                    }
                }).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Blocks the calling thread until the file is ready. Glide's future refuses to block the main
     * thread and throws, and the catch turns that into null, as it does for failed or interrupted
     * loads. A true flag skips only the memory cache; the disk cache is still used.
     */
    public static File downloadFileSync(
            Context context, String url,
            boolean forceDownloadWidthoutMemoryCache) {
        if (!AppUtils.isContextValid(context) || TextUtils.isEmpty(url)) {
            return null;
        }
        RequestBuilder<File> builder = Glide.with(context)
                .asFile()
                .skipMemoryCache(forceDownloadWidthoutMemoryCache);

        Future<File> task = builder.load(url).submit();
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Bitmap counterpart of downloadFileSync, with the same threading rule and null on failure.
     * submit() without a size decodes at original size.
     */
    public static Bitmap downloadBitmapSync(
            Context context, String url,
            boolean forceDownloadWidthoutMemoryCache) {
        if (!AppUtils.isContextValid(context) || TextUtils.isEmpty(url)) {
            return null;
        }
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap()
                .skipMemoryCache(forceDownloadWidthoutMemoryCache);

        Future<Bitmap> task = builder.load(url).submit();
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards the system trim level to Glide so it can shrink its caches. A null application is
     * ignored, and exceptions are printed.
     */
    public static void trimMemory(Application application, int level) {
        if (application == null) {
            return;
        }
        try {
            Glide.get(application).onTrimMemory(level);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes a low-memory signal to Glide to clear its memory caches, with the same null and
     * exception handling as trimMemory.
     */
    public static void onLowMemory2(Application application) {
        if (application == null) {
            return;
        }
        try {
            Glide.get(application).onLowMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide.get builds the singleton on its first call, so calling this at startup moves that
     * setup cost off the first image load.
     */
    public static void initGlide(Application application) {
        Glide.get(application);
    }

    /**
     * Results of downloadFileWithCallback. onReady may receive null per its annotation, and
     * onFailed carries no error details.
     */
    public interface FileCallback {
        void onReady(@Nullable File file);

        void onFailed();
    }

    /**
     * Called by loadUrlWithReadyCallback only when the resource is ready.
     */
    public interface ReadyCallback {
        void onReady();
    }
}
