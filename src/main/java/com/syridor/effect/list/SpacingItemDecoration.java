/*
 * Adds spacing around RecyclerView items for linear, grid and staggered-grid layouts.
 * getItemOffsets picks a path by layoutType; the grid and staggered paths first copy the span
 * count from the parent's layout manager into spanCount, then share applyGridOffsets. That method
 * splits the horizontal gap across columns so each item loses the same total width and columns
 * stay equal.
 */
package com.syridor.effect.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static final int LAYOUT_LINEAR = 0;
    public static final int LAYOUT_GRID = 1;
    public static final int LAYOUT_STAGGERED = 2;
    private int spacing;
    private int headCount;
    private boolean includeEdge;
    /**
     * Refreshed from the layout manager on each grid or staggered call before applyGridOffsets
     * reads it.
     */
    private int spanCount;
    private int baseOffset = 0;
    private int layoutType;
    private int lastIndex = 0;

    public SpacingItemDecoration(int spacing, int layoutType) {
        this(spacing, 0, true, layoutType);
    }

    /**
     * @param spacing 间距（px）
     * @param headCount 头部固定显示数量
     * @param layoutType 0-线性布局  1-宫格布局  2-瀑布流宫格布局
     * */
    public SpacingItemDecoration(int spacing, int headCount, boolean includeEdge, int layoutType) {
        this.headCount = headCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.layoutType = layoutType;
    }

    private void applyLinearOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        // Only the first item gets top spacing; later items sit on the previous item's bottom
        // spacing, so each gap between items is one spacing tall.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }

    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Counted after the header items, so the first non-header item is position 0 and column 0.
        int position = parent.getChildAdapterPosition(view) - headCount;
        // position equals -headCount only at adapter position 0, so with headers configured that
        // one item gets no offsets.
        if (headCount != 0 && position == -headCount) {
            return;
        }
        int column = position % spanCount; //item所在列
        // A staggered item can land in any span, so its actual span index replaces the computed
        // column when it is known (non-negative).
        if (layoutType == LAYOUT_STAGGERED && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() >= 0) {
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }

        if (includeEdge) {
            // With spacing 8 and 2 spans, column 0 gets left 8 and right 4, column 1 gets left 4
            // and right 8: each item loses 12 px and the middle gap is 8.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Top spacing is doubled and only for the first row; every row gets doubled bottom
            // spacing, so vertical gaps are twice the horizontal ones.
            if (position < spanCount) { //top edge
                outRect.top = spacing * 2;
            }
            outRect.bottom = spacing * 2; // item bottom
        } else {
            // No outer edges: with spacing 8 and 2 spans, column 0 gets left 0 and right 4, column
            // 1 gets left 4 and right 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get doubled top spacing; no bottom spacing is added in this
            // mode.
            if (position >= spanCount) {
                outRect.top = spacing * 2; // item top
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The three checks are separate ifs; only the one matching layoutType runs, and any other
        // value adds no offsets.
        if (layoutType == LAYOUT_LINEAR) {
            applyLinearOffsets(outRect, view, parent, state);
        }

        if (layoutType == LAYOUT_GRID) {
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            }
            applyGridOffsets(outRect, view, parent, state);
        }

        if (layoutType == LAYOUT_STAGGERED) {
            if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            }
            applyGridOffsets(outRect, view, parent, state);
        }
    }
}
