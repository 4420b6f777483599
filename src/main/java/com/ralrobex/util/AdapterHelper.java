/*
 * Binds data into one inflated list-item layout. A helper is created with its row view and stored
 * in that view's tag. When the adapter recycles the row, the helper is found again from the tag,
 * so inflation and id lookups happen once per row. Each setter looks up a child by id through a
 * per-helper cache, applies one property and returns the child so the caller can adjust it
 * further. The position field is rewritten on every reuse and is only read back by getPosition.
 */
package com.ralrobex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syridor.live.support.ImageLoader2;

public class AdapterHelper {
    private final Context context;
    /**
     * Root row view; both constructors attach the helper to it as its tag.
     */
    private View convertView;
    /**
     * Caches child views by id for this row; entries last as long as the helper, which is tied to
     * the row view it is tagged on.
     */
    private final SparseArray<View> views;
    private int position;

    /**
     * Reuses the helper tagged on a recycled convertView, or inflates layoutId into a new row when
     * there is none. In both cases position is set to the current adapter position, so a reused
     * helper never reports a stale one.
     */
    public static AdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new AdapterHelper(context, parent, layoutId, position);
        }
        AdapterHelper adapterHelper = (AdapterHelper) convertView.getTag();
        if (adapterHelper == null) {
            return new AdapterHelper(context, parent, layoutId, position);
        }
        adapterHelper.position = position;
        return adapterHelper;
    }

    /**
     * Checks the cache first and walks the view tree only on a miss. If findViewById also finds
     * nothing, null is stored, so the next call searches again. The unchecked cast lets callers
     * receive any View subtype; a wrong type fails at the caller's cast.
     */
    private <T extends View> T findView(int viewId) {
        T view = (T) this.views.get(viewId);
        if (view == null) {
            view = (T) this.convertView.findViewById(viewId);
            this.views.put(viewId, view);
        }
        return view;
    }

    /**
     * Wraps an existing root view instead of inflating one. A null rootView yields null, and a
     * null helper builds and tags a new helper. Otherwise the helper already tagged on rootView is
     * reused with the new position.
     */
    public static AdapterHelper getFromRoot(Context context, AdapterHelper helper, View rootView, int position) {
        if (rootView == null) {
            return null;
        }
        if (helper == null) {
            return new AdapterHelper(context, rootView, position);
        }
        AdapterHelper taggedHelper = (AdapterHelper) rootView.getTag();
        taggedHelper.position = position;
        return taggedHelper;
    }

    private AdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<>();
        // attachToRoot is false, so the row takes layout params from parent without being added to
        // it; the adapter view adds the returned row itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView = view;
        // Tagging the row with its helper is what lets get() find it again when the row is
        // recycled.
        view.setTag(this);
    }

    private AdapterHelper(Context context, View rootView, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<>();
        this.convertView = rootView;
        rootView.setTag(this);
    }

    @SuppressLint("NewApi")
    public View setAlpha(int viewId, float value) {
        View view = findView(viewId);
        // View.setAlpha exists from API 11. Older versions fake it with a zero-length animation,
        // and fillAfter keeps the end alpha applied.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(value);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(value, value);
            alphaAnimation.setDuration(0L);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
        return view;
    }

    public View setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return view;
    }

    public View setBackgroundRes(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return view;
    }

    public Checkable setChecked(int viewId, boolean checked) {
        Checkable checkable = (Checkable) findView(viewId);
        checkable.setChecked(checked);
        return checkable;
    }

    public AdapterView setAdapter(int viewId, Adapter adapter) {
        AdapterView adapterView = (AdapterView) findView(viewId);
        adapterView.setAdapter(adapter);
        return adapterView;
    }

    public View setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
        return view;
    }

    public View setTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return view;
    }

    public View setTagWithKey(int viewId, int key, Object tag) {
        View view = findView(viewId);
        view.setTag(key, tag);
        return view;
    }

    public TextView setTypeface(int viewId, Typeface typeface) {
        TextView textView = (TextView) findView(viewId);
        textView.setTypeface(typeface);
        // 128 is Paint.SUBPIXEL_TEXT_FLAG; OR-ing it in turns on subpixel text positioning while
        // keeping the existing paint flags.
        textView.setPaintFlags(textView.getPaintFlags() | 128);
        return textView;
    }

    public ProgressBar setMax(int viewId, int max) {
        ProgressBar progressBar = (ProgressBar) findView(viewId);
        progressBar.setMax(max);
        return progressBar;
    }

    public ProgressBar setProgress(int viewId, int progress) {
        ProgressBar progressBar = (ProgressBar) findView(viewId);
        progressBar.setProgress(progress);
        return progressBar;
    }

    public ProgressBar setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar progressBar = (ProgressBar) findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max; with
        // max 100, setting progress 150 first would store 100.
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        return progressBar;
    }

    public RatingBar setRating(int viewId, float rating) {
        RatingBar ratingBar = (RatingBar) findView(viewId);
        ratingBar.setRating(rating);
        return ratingBar;
    }

    public RatingBar setRatingAndMax(int viewId, float rating, int max) {
        RatingBar ratingBar = (RatingBar) findView(viewId);
        // The max is set before the rating for the same clamping reason as in setProgressAndMax.
        ratingBar.setMax(max);
        ratingBar.setRating(rating);
        return ratingBar;
    }

    public TextView linkify(int viewId) {
        TextView textView = (TextView) findView(viewId);
        // 15 is Linkify.ALL, so web URLs, email addresses, phone numbers and map addresses all
        // become links.
        Linkify.addLinks(textView, 15);
        return textView;
    }

    public TextView setText(int viewId, CharSequence value) {
        TextView textView = (TextView) findView(viewId);
        textView.setText(value);
        return textView;
    }

    public TextView setTextColor(int viewId, int textColor) {
        TextView textView = (TextView) findView(viewId);
        textView.setTextColor(textColor);
        return textView;
    }

    public TextView setTextColorRes(int viewId, int textColorRes) {
        TextView textView = (TextView) findView(viewId);
        // Resolves the colour resource through the stored context before applying it.
        textView.setTextColor(this.context.getResources().getColor(textColorRes));
        return textView;
    }

    public ImageView setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = (ImageView) findView(viewId);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    public ImageView setImageDrawable(int viewId, Drawable drawable) {
        ImageView imageView = (ImageView) findView(viewId);
        imageView.setImageDrawable(drawable);
        return imageView;
    }

    public ImageView setImageResource(int viewId, int imageResId) {
        ImageView imageView = (ImageView) findView(viewId);
        imageView.setImageResource(imageResId);
        return imageView;
    }

    public ImageView setImageUri(int viewId, Uri uri) {
        ImageView imageView = (ImageView) findView(viewId);
        ImageLoader2.loadUriWithPlaceholder(imageView, uri, 0);
        return imageView;
    }

    public ImageView setImageUrl(int viewId, String imageUrl) {
        // Parses the string into a Uri and defers to setImageUri, so URLs and URIs share one
        // loading path.
        return setImageUri(viewId, Uri.parse(imageUrl));
    }

    public View setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = findView(viewId);
        view.setOnClickListener(onClickListener);
        return view;
    }

    public View setOnLongClickListener(int viewId, View.OnLongClickListener onLongClickListener) {
        View view = findView(viewId);
        view.setOnLongClickListener(onLongClickListener);
        return view;
    }

    public View setOnTouchListener(int viewId, View.OnTouchListener onTouchListener) {
        View view = findView(viewId);
        view.setOnTouchListener(onTouchListener);
        return view;
    }

    /**
     * Applies the same typeface and subpixel flag as setTypeface to each id in turn. It returns
     * the helper rather than a view so calls can be chained; with no ids it does nothing.
     */
    public AdapterHelper setTypefaceAll(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView textView = (TextView) findView(viewId);
            textView.setTypeface(typeface);
            textView.setPaintFlags(textView.getPaintFlags() | 128);
        }
        return this;
    }

    public <T extends View> T getView(int viewId) {
        return (T) findView(viewId);
    }

    public View getConvertView() {
        return this.convertView;
    }

    /**
     * Returns the position set at construction or by the last get/getFromRoot call; -1 is treated
     * as unset and raises IllegalStateException.
     */
    public int getPosition() {
        if (this.position != -1) {
            return this.position;
        }
        throw new IllegalStateException("Use BaseAdapterHelper constructor with position if you need to retrieve the position.");
    }
}
