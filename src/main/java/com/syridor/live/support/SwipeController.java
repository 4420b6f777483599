/*
 * Contract for a swipeable view: queries for expansion and swipe permission, the content and root
 * views, offset updates bounded by a threshold and a maximum, an animator listener for a delta,
 * view binding, enabling, a listener and raw touch forwarding.
 */
package com.syridor.live.support;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public interface SwipeController
{
    boolean isExpanded();

    boolean canSwipe();

    @NonNull
    View getContentView();

    void updateOffset(int offset, int threshold, int max);

    ValueAnimator.AnimatorUpdateListener createUpdateListener(int delta);

    void bindViews(SwipeHost childHolder, View contentView, View overlayView);

    void setSwipeEnabled(boolean enabled);

    void setListener(ViewChecker listener);

    @NonNull
    View getView();

    void onTouchEvent(MotionEvent event);
}
