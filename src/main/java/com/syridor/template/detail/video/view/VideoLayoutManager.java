/*
 * onAttachedToWindow keeps the RecyclerView, attaches the PagerSnapHelper that makes flings stop
 * on one page, and listens for children being attached and detached. A page counts as selected
 * only when scrolling goes idle: the snap view is read, the footer state is refreshed,
 * lastSelected is updated and the listener is told. Detach events compare against lastSelected to
 * tell which side of the current page the released page was on.
 */
package com.syridor.template.detail.video.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical pager over a RecyclerView: one item fills the screen, a fling snaps to the next, and
 * the listener hears which page was selected or released.
 */
public class VideoLayoutManager extends LinearLayoutManager {

    /** Whether the end-of-list footer is showing. */
    public interface OnShowFooterListener {
        void onShowFooter(boolean showFooter);
    }

    /**
     * Remembers the last footer state and calls the listener only when that state changes. It
     * starts at false, so a first update(false) is silent, and a listener set later hears nothing
     * until the next change.
     */
    public static class FooterController {
        private OnShowFooterListener listener;
        private boolean showing;

        public void setOnShowFooterListener(OnShowFooterListener listener) {
            this.listener = listener;
        }

        void update(boolean show) {
            if (show != showing) {
                showing = show;
                if (listener != null) {
                    listener.onShowFooter(show);
                }
            }
        }
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final FooterController footerController = new FooterController();
    private PageChangeListener pageChangeListener;
    private RecyclerView recyclerView;
    private int lastSelected = -1;

    public VideoLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public FooterController getFooterController() {
        return footerController;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** The page now snapped into view, or null before the first layout. */
    public View getCurrentView() {
        // PagerSnapHelper picks the child nearest the centre; the first child is used when it
        // finds none.
        View snap = snapHelper.findSnapView(this);
        if (snap != null) {
            return snap;
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // SnapHelper throws if the view already has another fling listener, so in that case no
        // snapping is added here.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                // The attached child is the only child when the first page is laid out into an
                // empty list.
                if (pageChangeListener != null && getChildCount() == 1) {
                    pageChangeListener.onInitComplete(getPosition(child), child);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
                if (pageChangeListener != null) {
                    int position = getPosition(child);
                    // isNext is true when the released page comes after the last selected one:
                    // with lastSelected 3, position 4 gives true and position 2 gives false.
                    // Before the first idle, lastSelected is -1, so every release reports true.
                    pageChangeListener.onPageRelease(position, child, position > lastSelected);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View current = getCurrentView();
            if (current == null) {
                return;
            }
            int position = getPosition(current);
            // For example, with 10 items, position 9 is the bottom.
            boolean isBottom = position == getItemCount() - 1;
            footerController.update(isBottom);
            lastSelected = position;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position, current, isBottom);
            }
        }
    }
}
