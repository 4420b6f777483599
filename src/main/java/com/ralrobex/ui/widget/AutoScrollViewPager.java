/*
 * Extends ViewPager so that a Handler message, posted again after every page move, advances the
 * page on a timer. startAutoScroll or startAutoScrollDelayed arms the timer, and stopAutoScroll
 * clears it. Each tick sets the scroller to the auto duration factor, moves one page through
 * scrollOnce, sets the swipe factor back and schedules the next tick. dispatchTouchEvent pauses
 * the timer while a finger is down. It can also hand edge drags to the parent or jump to the far
 * end, and otherwise keeps horizontal drags away from the parent. onMeasure sizes the pager to its
 * tallest child.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 使ViewPager支持自动滚动轮播
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Pause in milliseconds between automatic moves; when the next tick is scheduled, the scroll
     * animation's duration is added to it.
     */
    public static final int DEFAULT_INTERVAL = 1500;

    /**
     * scrollOnce moves toward the previous index only for DIRECTION_LEFT; this value and any other
     * move toward the next index.
     */
    public static final int DIRECTION_RIGHT = 1;

    public static final int DIRECTION_LEFT = 0;

    public static final int DIRECTION_DEFAULT = DIRECTION_LEFT;

    /**
     * 到达边界时跳到另一端，并阻止父组件拦截事件
     */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 1;

    /**
     * 到达边界时允许父组件拦截事件
     */
    public static final int SLIDE_BORDER_MODE_TO_SELF = 2;

    /**
     * With this mode dispatchTouchEvent skips the edge check and applies only the horizontal or
     * vertical intent logic.
     */
    public static final int SLIDE_BORDER_MODE_NONE = 0;

    private long interval = DEFAULT_INTERVAL;

    private int direction = DIRECTION_RIGHT;

    /**
     * When true, scrollOnce wraps from the last page to the first, or from the first to the last;
     * when false it stays at the edge while the timer keeps firing.
     */
    private boolean cycle = true;

    private boolean stopScrollWhenTouch = true;

    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;

    /**
     * 默认边界处理时启动切换动画
     */
    private boolean borderAnimation = true;

    /**
     * 区分自动轮播时和手动滑动时的持续时长，自动轮播时的速率=正常值*autoScrollDurationFactor
     */
    private double autoScrollDurationFactor = 1.0;

    /**
     * 手动滑动时的持续时长加到轮播间隔的系数，设置为0则禁用手动滑动对自动轮播间隔的影响
     */
    private double swipeScrollDurationFactor = 1.0;

    /**
     * 是否正在自动滚动
     */
    private boolean isAutoScrolling = false;

    /**
     * 是否在用户触摸之后继续轮播
     */
    private boolean resumeAfterTouch = false;

    /**
     * Holds at most one pending message with what == 0; its handleMessage performs each automatic
     * step and posts the next one.
     */
    private ScrollHandler handler;

    /**
     * X of the current event and of the last ACTION_DOWN, read only by the border check in
     * dispatchTouchEvent.
     */
    private float currentX = 0.0f;
    private float startX = 0.0f;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Keeps only a weak reference to the pager, so a pending delayed message does not by itself
     * keep the view alive; once the view is collected the message is dropped and the loop ends.
     */
    private static class ScrollHandler extends Handler {
        private final WeakReference<AutoScrollViewPager> activityRef;

        public ScrollHandler(com.ralrobex.ui.widget.AutoScrollViewPager autoScrollViewPager) {
            this.activityRef = new WeakReference<>(autoScrollViewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                AutoScrollViewPager tt = activityRef.get();
                if (tt != null) {
                    // Automatic moves animate with autoScrollDurationFactor; the swipe factor is
                    // restored right after so that user drags animate at their own rate. If
                    // getDuration returns 600, the next tick with interval 1500 waits 2100 ms.
                    tt.scroller.setScrollDurationFactor(tt.autoScrollDurationFactor);
                    tt.scrollOnce();
                    tt.scroller.setScrollDurationFactor(tt.swipeScrollDurationFactor);
                    tt.sendScrollMessage(tt.interval + tt.scroller.getDuration());
                }
            }
        }
    }

    /**
     * Set by initScroller; stays null if the reflective lookup throws.
     */
    private DurationScroller scroller = null;

    /**
     * 初始化滚动间隔控制器
     */
    private void initScroller() {
        // Replaces ViewPager's private mScroller with a DurationScroller built on the same private
        // static interpolator, so the length of the page-change animation can be scaled. If either
        // field lookup throws, the exception is printed and the original scroller stays in place.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // The handler must exist before any start call, and the scroller is set up next so
        // startAutoScroll can read its duration.
        handler = new ScrollHandler(this);
        initScroller();
    }

    /**
     * 按照时间间隔发送滚动信息
     *
     * @param delayTimeInMills 延迟
     */
    private void sendScrollMessage(long delayTimeInMills) {
        /** remove messages before, keeps one message is running at most **/
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayTimeInMills);
    }

    /**
     * 开始轮播
     */
    public void startAutoScroll() {
        isAutoScrolling = true;
        // The first delay is interval plus the scroll duration scaled by swipeScrollDurationFactor
        // / autoScrollDurationFactor, truncated to whole ms; with both factors at 1.0 it is
        // interval plus the duration.
        sendScrollMessage((long) (interval + scroller.getDuration() / autoScrollDurationFactor * swipeScrollDurationFactor));
    }

    /**
     * 触摸时是否停止轮播
     */
    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    /**
     * 停止轮播
     */
    public void stopAutoScroll() {
        isAutoScrolling = false;
        // Removing the pending message ends the loop, because only handleMessage posts the next
        // one.
        handler.removeMessages(0);
    }

    /**
     * 检查轮播
     */
    public boolean isAutoScrolling() {
        return isAutoScrolling;
    }

    /**
     * 边界动画检查
     */
    public boolean isBorderAnimation() {
        return borderAnimation;
    }

    /**
     * 范围循环的实现
     */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        int totalCount;
        // With zero or one page there is nowhere to move, so the tick does nothing, although the
        // handler still schedules the next one.
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }

        // Example with 5 pages: moving right from index 4 gives 5, which equals totalCount and
        // wraps to 0 when cycle is on; moving left from 0 gives -1 and wraps to 4.
        int nextItem = (direction == DIRECTION_LEFT ? --currentItem : ++currentItem);
        if (nextItem < 0) {
            if (cycle) {
                // borderAnimation decides whether the wrap jump animates; normal steps always
                // animate.
                setCurrentItem(totalCount - 1, borderAnimation);
            }
        } else if (nextItem == totalCount) {
            if (cycle) {
                setCurrentItem(0, borderAnimation);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    /**
     * 是否循环轮播
     */
    public boolean isCycle() {
        return cycle;
    }

    /**
     * 延迟指定时间后开始轮播
     * @param delayTimeInMills 时间
     */
    public void startAutoScrollDelayed(int delayTimeInMills) {
        isAutoScrolling = true;
        // Unlike startAutoScroll, the first tick waits exactly the given delay, with no scroll
        // duration added.
        sendScrollMessage(delayTimeInMills);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        if (stopScrollWhenTouch) {
            // A press during automatic scrolling stops the timer and remembers to restart it; the
            // matching ACTION_UP restarts it with startAutoScroll's delay. A press while the timer
            // is off sets nothing, so releasing that press does not start it.
            if (action == MotionEvent.ACTION_DOWN && isAutoScrolling) {
                resumeAfterTouch = true;
                stopAutoScroll();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && resumeAfterTouch) {
                resumeAfterTouch = false;
                startAutoScroll();
            }
        }

        // The event counts as an edge when the drag is rightward or still on the first page, or
        // leftward or still on the last page. TO_SELF then lets the parent intercept, and
        // TO_PARENT jumps to the mirror page and keeps the parent out. Either way the method
        // returns early and skips the intent logic below.
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_SELF || slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
            currentX = ev.getX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                startX = currentX;
            }
            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            // With no adapter, count is 0, so count - 1 is -1 and only the first-page test can
            // match.
            int count = adapter == null ? 0 : adapter.getCount();
            if ((currentItem == 0 && startX <= currentX) || (currentItem == count - 1 && startX >= currentX)) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_SELF) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (count > 1) {
                        // Mirror index: with 5 pages, index 0 gives 4 and index 4 gives 0.
                        setCurrentItem(count - currentItem - 1, borderAnimation);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(ev);
            }
        }

        /*
         * when canvas can scroll, don't intercept parent touch
         */
        switch (ev.getAction()) {
            // On a press the parent is told not to intercept. On a move, if the vertical distance
            // from the press exceeds the horizontal one, interception is allowed again so a
            // vertically scrolling parent can take over. Example: a press at (100,100) moving to
            // (110,140) gives 40 > 10, so the parent may intercept.
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) ev.getX();
                int deltaY = (int) ev.getY();
                /**
                 * if user's intension is horizontal, intercept parent's event
                 * else recover parent's intercept state
                 */
                if (Math.abs(deltaY - lastY) > Math.abs(deltaX - lastX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Coordinates of the last ACTION_DOWN, truncated to int, compared against later moves.
     */
    private int lastX;
    private int lastY;

    /**
     * 获取移动方向
     */
    public int getDirection() {
        // Any value other than DIRECTION_LEFT reads back as DIRECTION_RIGHT, matching how
        // scrollOnce treats it.
        return direction == DIRECTION_LEFT ? DIRECTION_LEFT : DIRECTION_RIGHT;
    }

    /**
     * 获取移动间隔
     */
    public long getInterval() {
        return interval;
    }

    /**
     * 获取模式
     */
    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    /**
     * 以所有子页面中最大的高度作为自身高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with unbounded height, and the tallest result becomes an exact
        // height for the pager; with no children the height is 0.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 设置自动滚动参数
     */
    public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
        // handleMessage reads this on every tick, so a change applies from the next tick.
        this.autoScrollDurationFactor = autoScrollDurationFactor;
    }

    /**
     * 设置边界切换动画
     */
    public void setBorderAnimation(boolean dragBorderAnimation) {
        this.borderAnimation = dragBorderAnimation;
    }

    /**
     * 设置循环参数
     */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /**
     * 设置方向参数
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * 设置轮播间隔
     */
    public void setInterval(long interval) {
        // A change is used when the next message is scheduled; a message already pending keeps its
        // old delay.
        this.interval = interval;
    }

    /**
     * 设置边界滑动模式
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * 设置停止滚动触摸参数
     */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        // Read on each touch event, so a change applies from the next one.
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * 设置滚滑参数
     */
    public void setSwipeScrollDurationFactor(double swipeScrollDurationFactor) {
        // Read on each tick and by startAutoScroll; a value of 0 drops the scroll duration from
        // the interval.
        this.swipeScrollDurationFactor = swipeScrollDurationFactor;
    }
}
