/*
 * A ViewPager that catches every Throwable from the superclass during touch interception and page
 * selection. A failed interception returns false, which leaves the event to the child views. A
 * failed page change is ignored and the current page stays as it was.
 */
package com.ralrobex.ui.filebrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that swallows stray exceptions from touch interception and page changes.
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final String className = getClass().getSimpleName();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean res = true;
        try {
            res = super.onInterceptTouchEvent(event);
        } catch (Throwable t) {
            res = false;
        }
        return res;
    }

    @Override
    public void setCurrentItem(int item) {
        try {
            super.setCurrentItem(item);
        } catch (Throwable t) {
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            super.setCurrentItem(item, smoothScroll);
        } catch (Throwable t) {
        }
    }

}
