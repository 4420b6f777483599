/*
 * Narrows when the sliding pane may take a horizontal drag: a gesture that starts farther from the
 * left edge than the system edge slop, while the pane is closed, is left to any child that can
 * scroll that way. downX and downY, saved on ACTION_DOWN, are the reference for later moves; every
 * other case reaches the normal SlidingPaneLayout interception.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class EdgeSlidingPaneLayout extends SlidingPaneLayout {
    private float downX;
    private float downY;
    private float edgeSlop;

    public EdgeSlidingPaneLayout(Context context) {
        this(context, null);
        initEdgeSlop(context);
    }

    public EdgeSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initEdgeSlop(context);
    }

    public EdgeSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEdgeSlop(context);
    }

    /**
     * Each constructor chain ends in the three-argument form, so edgeSlop is always set, in
     * density-scaled pixels.
     */
    private void initEdgeSlop(Context context) {
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        switch (action){
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                if (downX > edgeSlop){//非边缘滑动，侧滑菜单关闭
                    if (!isOpen()){
                        int scrollXNum = Math.round(moveX - downX);
                        // Example: down at x 200 and a move at 150 asks whether a child can scroll
                        // by -50 there. If so, super gets an ACTION_CANCEL copy, so the pane does
                        // not start its own drag on this move.
                        if (canScroll(this, false, scrollXNum, Math.round(moveX), Math.round(moveY))){
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            return super.onInterceptTouchEvent(cancelEvent);
                        }
                    }
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
