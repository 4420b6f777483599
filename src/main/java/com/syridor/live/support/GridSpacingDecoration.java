/*
 * Sets each item's offsets from its adapter position and the span count alone, so the gaps come
 * out the same whichever cells are visible.
 */
package com.syridor.live.support;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid: horizontalSpacing between columns and horizontalEdge outside the first and
 * last column; verticalSpacing between rows and verticalEdge above the first and below the last.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int horizontalEdge;
    private final int verticalSpacing;
    private final int verticalEdge;

    public GridSpacingDecoration(int horizontalSpacing, int horizontalEdge, int verticalSpacing, int verticalEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.horizontalEdge = horizontalEdge;
        this.verticalSpacing = verticalSpacing;
        this.verticalEdge = verticalEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item that has no adapter position, such as one being removed, gets no offsets set
        // here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Any layout manager other than GridLayoutManager is treated as a single column.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int count = state.getItemCount();
        int column = position % spanCount;
        int row = position / spanCount;
        // Example: 7 items in 3 columns give lastRow 2. An empty adapter gives 0.
        int lastRow = count <= 0 ? 0 : (count - 1) / spanCount;
        // Every column gives up the same width: the edges plus the gaps, shared out evenly.
        int total = horizontalEdge * 2 + horizontalSpacing * (spanCount - 1);
        int share = total / spanCount;
        // Example: 3 columns, edge 16, spacing 8. total is 48 and share is 16, so the columns get
        // left/right of 16/0, 8/8 and 0/16. Each inner gap is then 8, and every column gives up
        // 16. share is rounded down when total does not divide evenly.
        int left = horizontalEdge + column * horizontalSpacing - column * share;
        outRect.left = left;
        outRect.right = share - left;
        outRect.top = row == 0 ? verticalEdge : verticalSpacing;
        outRect.bottom = row == lastRow ? verticalEdge : 0;
    }
}
