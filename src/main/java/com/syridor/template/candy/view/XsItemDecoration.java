/*
 * RecyclerView calls getItemOffsets for each child. Decorated cells get space on all four sides,
 * so two neighbours end up 2 × space apart. In a grid, the first row's top is doubled to match
 * that inner row gap.
 */
package com.syridor.template.candy.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps of {@code space} pixels around the cells of a grid; rows from {@code fromPosition} on
 * (a header row above it is left alone).
 */
public class XsItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int fromPosition;

    public XsItemDecoration(int space, int fromPosition) {
        this.space = space;
        this.fromPosition = fromPosition;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Positions below fromPosition - 1 are skipped, and only when fromPosition is above 1.
        // With fromPosition 3, positions 0 and 1 keep zero offsets and positions from 2 on get
        // gaps; with fromPosition 0 or 1, every position gets gaps.
        if (position < fromPosition - 1 && fromPosition > 1) {
            return;
        }
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager || lm instanceof StaggeredGridLayoutManager) {
            outRect.top = position < spanCount(lm) ? space * 2 : space;
        }
    }

    /**
     * Called only after the instanceof check in getItemOffsets, so the cast to the staggered
     * manager holds.
     */
    private static int spanCount(RecyclerView.LayoutManager lm) {
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        }
        return ((StaggeredGridLayoutManager) lm).getSpanCount();
    }
}
