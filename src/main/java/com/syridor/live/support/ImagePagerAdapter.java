package com.syridor.live.support;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrobex.R;

import java.io.File;
import java.util.List;

/**
 * Pages of the picture viewer, one picture each (a FileInfo or a CacheMetadata); a tap on a page
 * tells the listener, which shows or hides the bars.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public interface OnChangeListener {
        void onChange();
    }

    private final Context context;
    private final List<Object> items;
    private final Rect frame;
    private final String modelName;
    private OnChangeListener listener;

    public ImagePagerAdapter(Context context, List<Object> items, Rect frame, String modelName) {
        this.context = context;
        this.items = items;
        this.frame = frame;
        this.modelName = modelName;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    private static String pathOf(Object item) {
        if (item instanceof FileInfo) {
            return ((FileInfo) item).path;
        }
        if (item instanceof CacheMetadata) {
            return ((CacheMetadata) item).filePath;
        }
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = pathOf(items.get(position));
        if (path != null) {
            ImageLoader2.loadUriWithPlaceholder(image, Uri.fromFile(new File(path)), R.drawable.screenshot);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChange();
                }
            }
        });
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
