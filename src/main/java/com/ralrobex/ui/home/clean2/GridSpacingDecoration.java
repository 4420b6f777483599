/*
 * Sets item offsets for a grid of spanCount columns and rows rows. Each step is worth half a
 * spacing: left and top grow with the item's column and row index, and right and bottom grow with
 * the number of columns and rows after it. A negative verticalSpacing resets both spacings to 0 on
 * first use.
 */
package com.ralrobex.ui.home.clean2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * 每项的水平间距
     */
    public int horizontalSpacing = -1;
    /**
     * 每项的垂直间距
     */
    public int verticalSpacing = -1;
    /**
     * 一行的条数
     */
    public int spanCount = 2;
    /**
     * 一列几项
     */
    public int rows = 2;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // horizontalSpacing is reset only when verticalSpacing is negative.
        if (verticalSpacing < 0) {
            verticalSpacing = horizontalSpacing = 0;
        }

        // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int position = layoutManager.getPosition(view);
        // With spanCount 2, rows 2 and spacing 20, position 0 gets left 0, right 10, top 0 and
        // bottom 10. Position 3 gets left 10, right 0, top 10 and bottom 0.
        int left = (position % spanCount + 1 - 1) * horizontalSpacing / 2;
        int right = (spanCount - (position % spanCount + 1)) * horizontalSpacing / 2;
        int top = (position / spanCount + 1 - 1) * verticalSpacing / 2;
        int bottom = (rows - (position / spanCount + 1)) * verticalSpacing / 2;
        outRect.set(left, top, right, bottom);
    }

}
