/*
 * Static helpers that start Glide loads into an ImageView. Each method first checks that its host
 * is usable and that the view is non-null, and returns silently if not. The host is an attached
 * fragment, a live activity, or a context that passes ContextUtils.isValid, either given or taken
 * from the view. The asGif flag switches the chain to decode an animated GIF. Callers either pass
 * RequestOptions or let the method build its own for placeholders, resizing, rounded corners or a
 * fixed crop. Exceptions thrown while building or starting a request are caught and printed, never
 * rethrown, and no state is shared between calls.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;

public class ImageLoader2 {

    /**
     * 请求到到fragment时，先确保fragment.isAdded()为true
     * @param fragment  fragment
     * @param view  target view
     * @param uri url
     * @param imageOptions  image options
     * @param asGif true, as gif
     */
    public static void loadFragment(Fragment fragment, ImageView view, String uri, RequestOptions imageOptions, boolean asGif) {
        // Glide.with(fragment) needs a fragment attached to its host, so a missing or unattached
        // fragment, or a null view, ends the call before any request is made.
        if (fragment == null || !fragment.isAdded() || null == view) {
            return;
        }
        try {
            // The four branches differ only in whether asGif() and apply(imageOptions) appear in
            // the chain, so a null imageOptions never reaches apply().
            if (null == imageOptions) {
                if(asGif){
                    // When asGif is true, the chain goes through asGif() before load (asGif). With no
                    // options the request keeps Glide's defaults.
                    Glide.with(fragment).asGif()
                            .load(uri)
                            .into(view);
                }else {
                    Glide.with(fragment).load(uri)
                            .into(view);
                }
            } else {
                if (asGif) {
                    Glide.with(fragment)
                            .asGif()
                            .load(uri)
                            .apply(imageOptions)
                            .into(view);
                } else {
                    Glide.with(fragment)
                            .load(uri)
                            .apply(imageOptions)
                            .into(view);
                }
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously while building or starting the request land
            // here; they are printed and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Same branching as loadFragment, but the request is bound to the given Context, and what
     * counts as a usable context is left to ContextUtils.isValid.
     */
    public static void loadContext(Context context, ImageView view, String uri, RequestOptions imageOptions, boolean asGif) {
        if (!ContextUtils.isValid(context) || null == view) {
            return;
        }
        try {
            if (null == imageOptions) {
                if(asGif){
                    Glide.with(context).asGif()
                            .load(uri)
                            .into(view);
                }else {
                    Glide.with(context).load(uri)
                            .into(view);
                }
            } else {
                if (asGif) {
                    Glide.with(context)
                            .asGif()
                            .load(uri)
                            .apply(imageOptions)
                            .into(view);
                } else {
                    Glide.with(context)
                            .load(uri)
                            .apply(imageOptions)
                            .into(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always builds its own options: defaultRes shows while the load runs, and override(width,
     * height) makes Glide decode to that size rather than the ImageView's measured size, e.g. 120
     * by 120 for a thumbnail however large the view is.
     */
    public static void loadUriResized(Context context, ImageView view, Uri uri, int defaultRes, int width, int height, boolean asGif) {
        if (!ContextUtils.isValid(context) || null == view) {
            return;
        }

        try {
            // skipMemoryCache(false) keeps memory caching on, which matches Glide's default.
            RequestOptions imageOptions = RequestOptions.placeholderOf(defaultRes).skipMemoryCache(false);
            if (asGif) {
                Glide.with(context)
                        .asGif()
                        .load(uri)
                        .apply(imageOptions)
                        .override(width, height)
                        .into(view);
            } else {
                Glide.with(context)
                        .load(uri)
                        .apply(imageOptions)
                        .override(width, height)
                        .into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same four branches as loadContext, but the model is a resource id passed to the int overload
     * of load().
     */
    public static void loadResource(Context context, ImageView view, int resourceId, RequestOptions imageOptions, boolean asGif) {
        if (!ContextUtils.isValid(context) || null == view) {
            return;
        }
        try {
            if (null == imageOptions) {
                if (asGif) {
                    Glide.with(context).asGif()
                            .load(resourceId)
                            .into(view);
                } else {
                    Glide.with(context).load(resourceId)
                            .into(view);
                }
            } else {
                if (asGif) {
                    Glide.with(context)
                            .asGif()
                            .load(resourceId)
                            .apply(imageOptions)
                            .into(view);
                } else {
                    Glide.with(context)
                            .load(resourceId)
                            .apply(imageOptions)
                            .into(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载到view，自动回收，防止报错
     * @param activity activity
     * @param view gif填充的view
     * @param url url
     * @param imageOptions 图片option
     * @param asGif 是否为gif
     */
    public static void loadActivity(Activity activity, ImageView view, String url, RequestOptions imageOptions, boolean asGif) {
        // Glide.with() rejects a destroyed activity, and a finishing one is about to be destroyed,
        // so both return early instead of starting a request tied to a dying lifecycle.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || null == view) {
            return;
        }
        try {
            if (null == imageOptions) {
                if (asGif) {
                    Glide.with(activity).asGif()
                            .load(url)
                            .into(view);
                } else {
                    Glide.with(activity).load(url)
                            .into(view);
                }
            } else {
                if (asGif) {
                    Glide.with(activity)
                            .asGif()
                            .load(url)
                            .apply(imageOptions)
                            .into(view);
                } else {
                    Glide.with(activity)
                            .load(url)
                            .apply(imageOptions)
                            .into(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no host parameter: the context is read from the view, and Glide.with(view) binds
     * the request to whichever fragment or activity contains that view.
     */
    public static void loadUriWithPlaceholder(ImageView view, Uri uri, int placeholderResId) {
        if (null == view) {
            return;
        }
        if (!ContextUtils.isValid(view.getContext())) {
            return;
        }
        try {
            RequestOptions imageOptions = new RequestOptions();
            // Glide's option setters change this instance and return it, so the discarded chain
            // result still configures imageOptions. error() reuses the placeholder so a failed
            // load ends on the same image, and dontAnimate() drops the transition when the image
            // arrives.
            imageOptions.centerCrop()
                    .priority(Priority.IMMEDIATE)
                    .skipMemoryCache(false)
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .dontAnimate();
            Glide.with(view)
                    .load(uri)
                    .apply(imageOptions)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The transform, not the ImageView's scaleType, decides the final shape: the image is cropped
     * to the target size and then given rounded corners.
     */
    public static void loadRounded(Context context, ImageView view, String url, float raDp, boolean asGif) {
        if (!ContextUtils.isValid(context) || null == view) {
            return;
        }

        try {
            // MultiTransformation applies its transforms in order. Center crop runs first, so the
            // corners are rounded on the cropped bitmap. raDp goes through DensityUtils.dp2px
            // before it reaches RadiusTransformation.
            RequestOptions imageOptions = RequestOptions.bitmapTransform(new
                    MultiTransformation<>(new CenterCrop(),
                    new RoundedCorners(DensityUtils.dp2px(context, raDp))))
                    .skipMemoryCache(false);
            if (asGif) {
                Glide.with(context).asGif()
                        .load(url)
                        .apply(imageOptions)
                        .into(view);
            } else {
                Glide.with(context).load(url)
                        .apply(imageOptions)
                        .into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an in-memory Drawable through Glide so it gets the same crop, priority and placeholder
     * handling as loadUriWithPlaceholder, with placeholder doubling as the error image.
     */
    public static void loadDrawable(ImageView view, Drawable drawable, int placeholder) {
        if (null == view) {
            return;
        }
        if (!ContextUtils.isValid(view.getContext())) {
            return;
        }
        try {
            RequestOptions imageOptions = new RequestOptions();
            imageOptions.centerCrop()
                    .priority(Priority.IMMEDIATE)
                    .skipMemoryCache(false)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .dontAnimate();
            Glide.with(view)
                    .load(drawable)
                    .apply(imageOptions)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like loadResource with fixed options: placeHolder shows until resourceId is decoded, and
     * nothing else is configured.
     */
    public static void loadResourceWithIcon(Context context, ImageView view, int resourceId, int placeHolder, boolean asGif) {
        if (!ContextUtils.isValid(context) || null == view) {
            return;
        }
        try {
            RequestOptions imageOptions = RequestOptions.placeholderOf(placeHolder).skipMemoryCache(false);
            if (asGif) {
                Glide.with(context).asGif()
                        .load(resourceId)
                        .apply(imageOptions)
                        .into(view);
            } else {
                Glide.with(context).load(resourceId)
                        .apply(imageOptions)
                        .into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
