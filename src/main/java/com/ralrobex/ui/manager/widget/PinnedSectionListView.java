/*
 * Draws a copy of the current section's header over the top of the list while that section's rows
 * scroll beneath it. The list installs its own scroll listener on the superclass and keeps any
 * listener a caller sets as a delegate, so every scroll reaches the delegate first and then
 * updatePinned. updatePinned finds the nearest header at or above the first visible row and builds
 * a detached, measured header view when the section changes. It also works out how far the next
 * header pushes that copy up, and dispatchDraw paints the copy after the children so it sits on
 * top.
 */
package com.ralrobex.ui.manager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the section header of the first visible row drawn at its top while the
 * rows of that section scroll under it. Which view types are headers the adapter says.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapters that do not implement this never pin anything, because isPinned returns false for
     * them.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /** True for the view type of section headers. */
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;
    private OnScrollListener delegateScrollListener;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // Registered through super, because the override below only stores a delegate and would
        // not install the list's own listener.
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // A caller's listener is kept as the delegate and called from scrollListener, so setting
        // one never stops the pinning.
        delegateScrollListener = listener;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // Positions outside the adapter count as not pinned, so the scans in updatePinned can step
        // past either end without failing.
        if (!(adapter instanceof PinnedSectionListAdapter) || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int firstVisible, int visibleCount) {
        ListAdapter adapter = getAdapter();
        // With no adapter or no visible rows the pinned copy is dropped, so nothing stale is
        // drawn.
        if (adapter == null || visibleCount == 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        int section = -1;
        // Walks back from the first visible row to the nearest header. With firstVisible 12 and
        // headers at 0 and 8, section becomes 8.
        for (int i = firstVisible; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        View first = getChildAt(0);
        // The copy is not drawn when no header lies above, or when the section's own header is the
        // first row and still starts at or below the top padding, because the real header is then
        // fully in view.
        if (section < 0 || (section == firstVisible && first != null && first.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // The header view is built again only when the section changes, so scrolling within one
        // section reuses the measured copy.
        if (section != pinnedPosition || pinnedView == null) {
            // Passing null makes the adapter create a fresh view that the list does not own. It is
            // measured to the list's inner width and laid out at 0,0, because it is never attached
            // and would otherwise have no size.
            View view = adapter.getView(section, null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        // The next header pushes the pinned one up as it arrives.
        pinnedOffset = 0;
        // Only the first header below the top row is checked; when its top is above the pinned
        // copy's bottom, the offset becomes negative.
        for (int i = 1; i < visibleCount; i++) {
            if (isPinned(adapter, firstVisible + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedView.getHeight() + getPaddingTop()) {
                    // Pinned height 40, padding 0 and a next header whose top is at 25 give an
                    // offset of -15, so the copy is drawn 15 pixels higher and the two headers
                    // meet.
                    pinnedOffset = next.getTop() - pinnedView.getHeight() - getPaddingTop();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so that the pinned copy covers the rows beneath it.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            // The copy is shifted by the padding and the push-up offset; restoreToCount undoes the
            // translation so it does not reach later drawing.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
