/*
 * Callbacks for tap, long-press, double-tap, down and scroll gestures on the video view, with
 * onEndGesture marking a gesture's end, for covers to implement.
 */
package com.syridor.live.support;

import android.view.MotionEvent;

/**
 * Touch gestures on the video view, passed to covers that implement it.
 */
public interface OnTouchGestureListener {
    void onSingleTapConfirmed(MotionEvent event);

    void onLongPress(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onEndGesture();
}
