package com.syridor.live.support;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps around the tiles of a grid: every item gets half the gap (6dp) on each side.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final int GAP_DP = 12;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int half = (int) (GAP_DP * view.getResources().getDisplayMetrics().density / 2);
        outRect.set(half, half, half, half);
    }
}
