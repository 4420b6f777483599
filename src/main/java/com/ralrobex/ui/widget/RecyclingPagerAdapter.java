/*
 * PagerAdapter that reuses page views: destroyItem removes a page and passes it to a RecycleBin
 * with its item id and view type, and instantiateItem asks the bin first and calls the subclass's
 * getView only when nothing comes back. Returning IGNORE_ITEM_VIEW_TYPE from getItemViewType keeps
 * a position out of the bin in both directions.
 */
package com.ralrobex.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private RecycleBin recycleBin;
    static final int IGNORE_ITEM_VIEW_TYPE = -1;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // getViewTypeCount is called during construction, before a subclass's own fields are
        // initialised, so an override must not depend on them.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        if (container != null) {
            container.removeView(view);
        }
        int viewType = getItemViewType(position);
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            recycleBin.addScrapView(view, getItemId(position), viewType);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        int viewType = getItemViewType(position);
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            view = recycleBin.getScrapView(getItemId(position), viewType);
        }
        // 仅在没有可复用的视图时创建新视图
        if (view == null) {
            // convertView is always null here, since getView is reached only when the bin returned
            // nothing.
            view = getView(position, view, container);
        }

        if (container != null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract int getItemId(int position);

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // The bin is updated before the base class notifies its observers.
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }
}
