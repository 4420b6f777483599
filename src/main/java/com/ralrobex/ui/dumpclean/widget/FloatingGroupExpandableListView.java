/*
 * The constructor installs an internal scroll listener through super, and the overridden
 * setOnScrollListener only stores the caller's listener. The caller's listener therefore still
 * gets every callback, forwarded first, and a floating-group report follows each scroll. The
 * report is measured from the first visible child and the next visible group header.
 */
package com.ralrobex.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that tells a listener about the group header at the top of the list (the
 * "floating" group) while the list scrolls: its view, and how far the next group has pushed it up
 * (0 down to minus its height).
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    public interface OnScrollFloatingGroupListener {
        void onFloatingGroupScroll(View floatingGroupView, int scrollY);
    }

    private OnScrollFloatingGroupListener floatingGroupListener;
    private OnScrollListener outerScrollListener;

    public FloatingGroupExpandableListView(Context context) {
        this(context, null);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This must go through super, because the override below would only store the listener and
        // install nothing.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                reportFloatingGroup(firstVisibleItem, visibleItemCount);
            }
        });
    }

    public void setOnScrollFloatingGroupListener(OnScrollFloatingGroupListener listener) {
        floatingGroupListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Replaces the forwarded listener while the internal one stays installed; null only stops
        // the forwarding.
        outerScrollListener = listener;
    }

    private void reportFloatingGroup(int firstVisibleItem, int visibleItemCount) {
        // There is nothing to report without a listener or without visible rows.
        if (floatingGroupListener == null || visibleItemCount <= 0 || getChildCount() == 0) {
            return;
        }
        long packed = getExpandableListPosition(firstVisibleItem);
        // When the top row is a child row, no report is made for that scroll.
        if (getPackedPositionType(packed) != PACKED_POSITION_TYPE_GROUP) {
            return;
        }
        View groupView = getChildAt(0);
        int scrollY = 0;
        // Scans the visible rows below the top one, and the first group header found decides how
        // far the top header is pushed.
        for (int i = 1; i < getChildCount(); i++) {
            long next = getExpandableListPosition(firstVisibleItem + i);
            if (getPackedPositionType(next) == PACKED_POSITION_TYPE_GROUP) {
                View nextGroup = getChildAt(i);
                // With a top header 60 high and the next header's top at 40, the result is -20,
                // pushed up 20 pixels. With the next top at 80, or with no next header visible, it
                // stays 0.
                scrollY = Math.min(0, nextGroup.getTop() - groupView.getHeight());
                break;
            }
        }
        floatingGroupListener.onFloatingGroupScroll(groupView, scrollY);
    }
}
