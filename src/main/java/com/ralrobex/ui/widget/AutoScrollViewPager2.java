/*
 * Shows a ViewPager that turns its pages on a timer, going back to the first page after the last
 * one. Pages scroll in a fixed time, side pages are zoomed and faded, and the pager's height is
 * set to its tallest child. startAutoScroll posts WeakAutoScrollTask to run after
 * AUTO_SCROLL_DELAY_MS. The task calls scrollToNext, which moves to the next page and posts the
 * task again. The page-change listener cancels the pending task while the user drags and restarts
 * it at idle, so the timer counts from the moment paging settles.
 */
package com.ralrobex.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syridor.live.support.DensityUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 可以自动滚动的ViewPager
 *
 */

public class AutoScrollViewPager2 extends ViewPager {

    private static final int OFFSCREEN_PAGE_LIMIT = 2;
    private static final int AUTO_SCROLL_DELAY_MS = 6000;
    private static final int SCROLL_DURATION_MS = 400;
    private static final float PAGE_MARGIN_DP = 12f;
    private static final float SIDE_PIVOT_FACTOR = 0.5F;
    /**
     * Pages one or more positions away from the centre are drawn at 86% size.
     */
    private static final float MIN_SCALE = 0.86F;
    /**
     * The task holds only a weak reference, so a queued post does not keep a detached pager alive.
     * One instance is reused so that removeCallbacks can find it.
     */
    private Runnable autoScrollTask = new WeakAutoScrollTask(this);

    public AutoScrollViewPager2(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     */
    @SuppressLint("ObsoleteSdkInt")
    private void init(Context context) {
        // Converts the 12dp gap to pixels.
        setPageMargin(DensityUtils.dp2px(context, PAGE_MARGIN_DP));//设置间隙
        setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);//设置预加载的页数
        replaceScroller(this);
        // The argument true reverses the drawing order. The layer type 0 is View.LAYER_TYPE_NONE,
        // so pages are not moved onto hardware layers while they scroll.
        setPageTransformer(true, new ZoomPageTransformer(), 0);
        // 当手动滑动 ViewPager 的时候，要停掉自动滑动
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag cancels the timer. Returning to idle, after a fling or after an
                // automatic page turn, posts a fresh full delay.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        stopAutoScroll();
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        startAutoScroll();
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    /**
     * 滚动时长固定为 SCROLL_DURATION_MS 的 Scroller
     *
     */
    private class FixedSpeedScroller extends Scroller {

        /**
         * Each scroll, whether from a fling or from setCurrentItem, takes SCROLL_DURATION_MS with
         * ease-in-out.
         */
        private FixedSpeedScroller(Context context) {
            super(context, new AccelerateDecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration the caller asks for is ignored and replaced by the fixed 400 ms.
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
        }
    }

    /**
     * 通过反射替换掉原生的 Scroller
     */
    private void replaceScroller(ViewPager viewpager) {
        if (viewpager == null) {
            return;
        }
        // The lookup uses ViewPager.class and not getClass() because getDeclaredField only sees
        // fields declared in that exact class, and the private mScroller field belongs to
        // ViewPager. If reflection fails, the error is printed and the stock scroller stays in
        // place.
        Class<?> viewpagerClass = ViewPager.class;
        try {
            Field scrollerField = viewpagerClass.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewpager, new FixedSpeedScroller(viewpager.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 滚动到下一项
     */
    synchronized private void scrollToNext() {
        // Wraps around at the end. With 5 pages and current item 4, nextItem becomes 5, which is
        // >= 5, so it resets to 0. With no adapter no page turn happens, but the task is still
        // rescheduled.
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            int nextItem = getCurrentItem() + 1;
            final int itemCount = adapter.getCount();
            if (nextItem >= itemCount) {
                nextItem = 0;
            }
            setCurrentItem(nextItem, true);
        }
        // Reposts the task even when the smooth scroll will reach idle and post again.
        // startAutoScroll removes the pending task first, so at most one is ever queued.
        startAutoScroll();
    }

    /**
     * 使用弱引用，防止内存泄漏
     *
     */
    private static class WeakAutoScrollTask implements Runnable {

        private WeakReference<AutoScrollViewPager2> pagerRef;

        private WeakAutoScrollTask(AutoScrollViewPager2 pager) {
            this.pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void run() {
            // Stops silently once the pager has been garbage-collected, which also ends the repost
            // chain.
            if (pagerRef == null) {
                return;
            }
            AutoScrollViewPager2 pager = pagerRef.get();

            if (pager == null) {
                return;
            }
            pager.scrollToNext();
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        removeCallbacks(autoScrollTask);
    }


    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        // Cancels before posting so repeated calls restart the 6000 ms countdown rather than
        // stacking tasks.
        stopAutoScroll();
        postDelayed(autoScrollTask, AUTO_SCROLL_DELAY_MS);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each attached child is measured with an unspecified height to get its natural height,
        // and the largest one becomes an exact height for the pager. Only children within the
        // offscreen limit are counted. With no children the height is 0.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class ZoomPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Position is 0 for the centred page, -1 for one page to the left and 1 for one page
            // to the right.
            int pageWidth = page.getWidth();
            page.setPivotY(page.getHeight() / 2.0F);
            float scale;
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                scale = MIN_SCALE;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setPivotX(pageWidth);
                page.setAlpha(0.4F);
            } else if (position <= 1) { // [-1,1]
                // Scale goes linearly from 1 at the centre to MIN_SCALE at ±1. For example,
                // position 0.5 gives 0.86 + 0.5 × 0.14 = 0.93.
                scale = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
                page.setScaleX(scale);
                page.setScaleY(scale);
                // The pivot moves from the right edge at -1 ((1+1) × 0.5 = 1 × width) to the
                // centre at 0 and the left edge at 1. Side pages therefore shrink toward the
                // centre page, and the pivot matches the fixed pivots used beyond ±1.
                page.setPivotX(pageWidth * ((1 - position) * SIDE_PIVOT_FACTOR));
                page.setAlpha(1);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                scale = MIN_SCALE;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setPivotX(0);
                page.setAlpha(0.4F);
            }
        }

    }
}
