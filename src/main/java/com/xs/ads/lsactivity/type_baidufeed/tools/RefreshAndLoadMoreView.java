/*
 * Wraps a ListView and turns two gestures into listener calls: scrolling until the last row shows
 * calls onLoadMore, and a pull down that starts and ends at the list's top calls onRefresh. The
 * flags refreshing and loadingMore block any new request until finishLoading clears both, so the
 * owner must call it after each answer. Touches are only watched in dispatchTouchEvent and always
 * passed on to the list.
 */
package com.xs.ads.lsactivity.type_baidufeed.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list that asks for more when scrolled to its end and refreshes when pulled down at its top.
 * One request runs at a time: finishLoading ends it.
 */
public class RefreshAndLoadMoreView extends FrameLayout {

    public interface LoadAndRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final ListView listView;
    private LoadAndRefreshListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 when the current gesture did not start at the top, so no pull is measured.
     */
    private float downY = -1;
    private final int pullDistance;

    public RefreshAndLoadMoreView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Six touch slops, so the distance scales with screen density.
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The last row is visible; this fires on every scroll callback, and busy() turns
                // the repeats into no-ops until finishLoading.
                if (total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
    }

    public void setLoadAndRefreshListener(LoadAndRefreshListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The running refresh or load-more has its answer. */
    public void finishLoading() {
        refreshing = false;
        loadingMore = false;
    }

    private boolean busy() {
        // Without a listener nothing can be asked for, so that counts as busy.
        return refreshing || loadingMore || listener == null;
    }

    private void loadMore() {
        if (busy()) {
            return;
        }
        loadingMore = true;
        listener.onLoadMore();
    }

    /** Starts a refresh, as the pull-down does. */
    public void refresh() {
        if (busy()) {
            return;
        }
        refreshing = true;
        listener.onRefresh();
    }

    private boolean atTop() {
        // An empty list counts as being at the top; otherwise the first row must be shown and not
        // scrolled above the list's top edge.
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The pull counts only if the finger moved down more than pullDistance between
                // down and up and the list is still at its top.
                if (downY >= 0 && event.getY() - downY > pullDistance && atTop()) {
                    refresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event is never consumed here, so the list scrolls as usual.
        return super.dispatchTouchEvent(event);
    }
}
