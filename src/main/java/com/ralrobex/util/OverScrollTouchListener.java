/*
 * Touch listener that moves the whole list with setTranslationY instead of scrolling its contents.
 * lastY and dragging carry state from one event to the next within a gesture, and ACTION_DOWN
 * resets them. While dragging, events are consumed so the list does not scroll; otherwise they are
 * returned unconsumed so the list handles them.
 */
package com.ralrobex.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Lets a list be pulled past its first or last row: the list follows the finger at a third of the
 * distance and springs back when released. Normal scrolling is left to the list.
 */
public class OverScrollTouchListener implements View.OnTouchListener {

    /**
     * Divides the finger's travel. Example: a 30 px pull moves the list by 10 px.
     */
    private static final float DRAG_RATIO = 3f;
    private final AbsListView listView;
    private float lastY;
    private boolean dragging;

    public OverScrollTouchListener(AbsListView listView) {
        this.listView = listView;
    }

    /**
     * An empty list counts as being at the top, so it can always be pulled. Otherwise the first
     * row must be position 0 with its top at or below the top padding.
     */
    private boolean atTop() {
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    /**
     * The bottom case mirrors the top: the last adapter item is visible and its bottom sits within
     * the bottom padding.
     */
    private boolean atBottom() {
        int count = listView.getChildCount();
        return count == 0
                || (listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture always starts with no drag, even if the list is still springing
                // back from the previous one.
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is the change since the previous event, not since ACTION_DOWN, because lastY
                // is updated on every move.
                float dy = event.getY() - lastY;
                float translation = listView.getTranslationY();
                // A drag starts only when pulling down at the top or up at the bottom. Once
                // started, it continues in either direction until it crosses the rest position.
                if (dragging || (dy > 0 && atTop()) || (dy < 0 && atBottom())) {
                    dragging = true;
                    float next = translation + dy / DRAG_RATIO;
                    // Once pulled back past the rest position, the list scrolls normally again.
                    if ((translation > 0 && next < 0) || (translation < 0 && next > 0)) {
                        next = 0;
                        dragging = false;
                    }
                    listView.setTranslationY(next);
                    lastY = event.getY();
                    // This returns false once the drag has ended at 0, so the same move goes on to
                    // scroll the list.
                    return dragging;
                }
                // The reference point moves even when there is no drag, so a later over-pull
                // measures only new travel.
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listView.getTranslationY() != 0) {
                    // Springs the list back to 0 over 200 ms. This also covers ACTION_CANCEL, so
                    // an interrupted gesture never leaves the list shifted.
                    listView.animate().translationY(0).setDuration(200).start();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return false;
    }
}
