/*
 * Gives each grid cell left, right and bottom offsets so that every cell keeps the same content
 * width and neighbouring cells sit a fixed spacing apart, with no outer margin on the left. The
 * constructor fixes the screen width, the spacing and the resulting item width once;
 * getItemOffsets splits each column's share of the screen, using rightOffsetOf to carry the
 * previous column's right offset forward.
 */
package com.syridor.effect.photo;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syridor.common.AppUtils;
import com.syridor.effect.R;
import com.syridor.live.support.DensityUtil2;
import com.syridor.live.support.ScreenUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    int edgeOffset;
    private int screenWidth;
    int spacing;
    private int itemWidth;

    public GridSpacingDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        edgeOffset = 0;
        spacing = (int) AppUtils.getApplication().getResources().getDimension(R.dimen.common_2dp);
        try {
            screenWidth = ScreenUtils.getScreenWidth() - 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: width 1080, spacing 6 and three spans give (1080 - 0 - 12) / 3 = 356; if the
        // width lookup threw, the width stays 0 and no offsets are applied later.
        itemWidth = (screenWidth - edgeOffset * 2 - spacing * (spanCount - 1)) / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = 0;
        try {
            // If this throws, position stays 0 and the view is laid out as column 0.
            position = parent.getChildAdapterPosition(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (position < 0) {
            return;
        }
        // When no room is left beyond the item widths, e.g. a width of 0, the rect is left
        // untouched.
        if (screenWidth - spanCount * itemWidth <= 0) {
            return;
        }
        int bottom = DensityUtil2.dp2px(AppUtils.getApplication(), 2f);
        int column = position % spanCount;
        // Each cell owns width / spanCount, so left + right equals oneSpace - itemWidth; with the
        // numbers above that is 4, giving columns (0,4), (2,2) and (4,0) with gaps of 6.
        int oneSpace = screenWidth / spanCount;
        int space = spacing;
        outRect.bottom = bottom;
        if (column == 0) {
            outRect.left = 0;
            outRect.right = oneSpace - itemWidth - outRect.left;
        } else if (column == spanCount - 1) {
            outRect.left = space - rightOffsetOf(column - 1);
            outRect.right = oneSpace - itemWidth - outRect.left;
        } else {
            outRect.left = space - rightOffsetOf(column - 1);
            outRect.right = oneSpace - itemWidth - outRect.left;
        }
    }

    /**
     * Builds the right offset from column 0 forward, each step taking what the next left offset
     * needs, e.g. 4 for column 0 and 2 for column 1.
     */
    private int rightOffsetOf(int column) {
        int oneSpace = screenWidth / spanCount;
        int right = oneSpace - itemWidth;
        for (int i = 1; i <= column; i++) {
            right = oneSpace - itemWidth - (spacing - right);
        }
        return right;
    }

}
