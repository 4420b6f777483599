/*
 * Decides, on every touch event, whether the parent may intercept, by comparing how far the
 * pointer has moved from its press point. The press coordinates are recorded on ACTION_DOWN, and
 * each later event measures the horizontal and vertical distance from them. Mostly vertical
 * movement lets the parent intercept; any other movement keeps the parent out. The event then goes
 * on to the normal FrameLayout dispatch.
 */
package com.ralrobex.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

/**
 * A FrameLayout that lets its parent intercept mostly vertical drags and
 * keeps mostly horizontal drags for itself.
 */
public class DirectionalTouchFrameLayout extends FrameLayout {
    private int lockedDirection = DIRECTION_NONE;
    private float currentX = 0.0f;
    private float downX = 0.0f;
    private float currentY = 0.0f;
    private float downY = 0.0f;

    public static final int DIRECTION_HORIZONTAL = 1;

    public static final int DIRECTION_VERTICAL = 2;

    public static final int DIRECTION_NONE = 0;

    public DirectionalTouchFrameLayout(Context context) {
        super(context);
    }

    public DirectionalTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectionalTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DirectionalTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // Coordinates are relative to this view.
        currentX = ev.getX();
        currentY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = currentX;
            downY = currentY;
        }
        float diffX = Math.abs(currentX - downX);
        float diffY = Math.abs(currentY - downY);
        if (downX <= currentX || downX >= currentX) {
            // Ties count as horizontal, including the ACTION_DOWN itself where both distances are
            // 0, so the parent is kept from intercepting at the start of each gesture.
            if (diffX < diffY) { //判断为上下滑动
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
