package com.syridor.live.support;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps a screen's content for SwipeBackHelper: a touch that starts within edgeThreshold of the
 * left edge is taken from the children, so it falls through to the decor view's swipe listener.
 */
public class InterceptLayout extends FrameLayout {
    private float edgeThreshold;

    public InterceptLayout(Context context) {
        super(context);
    }

    public InterceptLayout setEdgeThreshold(float edgeThreshold) {
        this.edgeThreshold = edgeThreshold;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() <= edgeThreshold) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
