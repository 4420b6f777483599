/*
 * Sets item offsets for a grid RecyclerView: each item gets a 2dp bottom gap, and the horizontal
 * space is split so that items of a computed width sit spacing apart in each row. The item width
 * is always computed for three columns, whatever spanCount is. Each item's right offset is
 * appended to offsets, and the next column's left offset subtracts the entry at index column - 1.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syridor.common.AppUtils;
import com.syridor.ve.R;

import java.util.ArrayList;
import java.util.List;

public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    private int spanCount;
    private List<Integer> offsets;  //每一个View的总偏移量的记录
    private int itemWidth;
    private int totalWidth;
    int spacing ;
    int margin ;

    public SpaceItemDecoration2(Context context, int spanCount) {
        this.spanCount = spanCount;
        this.margin = 0;
        spacing = (int) AppUtils.getApplication().getResources().getDimension(R.dimen.common_2dp);

        try {
            int screenWidth = ScreenUtils.getScreenWidth();
            // If reading the screen width fails, totalWidth stays 0, and getItemOffsets then
            // returns before setting any offset.
            totalWidth = screenWidth - 0 - 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        offsets = new ArrayList<>();
        // Trace for a 1080 px screen, assuming spacing is 6 px: itemWidth = (1080 - 0 - 12) / 3 =
        // 356.
        itemWidth = (totalWidth - margin * 2 - spacing * 2) / 3; // 3 个span
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = 0;
        try {
            childAdapterPosition = parent.getChildAdapterPosition(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Returns when the spans leave no spare width, so no column gets a negative offset.
        if (totalWidth - (spanCount * itemWidth) <= 0) {
            return;
        }
        int topOffset = DensityUtil2.dp2px(AppUtils.getApplication(), 2f);
        int column = childAdapterPosition % spanCount;
        int avg = totalWidth / spanCount;

        outRect.bottom = topOffset;
        // Trace with avg 360 and itemWidth 356: column 0 gets right 4; column 1 gets left 6 - 4 =
        // 2 and right 2; column 2 gets left 6 - 2 = 4 and right 0. Each item therefore uses 4 px,
        // and the gaps between neighbours are 4 + 2 = 6 and 2 + 4 = 6.
        if (column == 0) {
            //第一位
            outRect.left = margin; //最左侧没有偏移量
            int lastOffsetVal = avg - itemWidth - margin;
            outRect.right = lastOffsetVal;

            offsets.add(outRect.right);
        } else if (column == spanCount - 1) {
            //最后位
            outRect.left = spacing - offsets.get(column - 1);
            int lastOffsetVal = avg - itemWidth - outRect.left;
            outRect.right = lastOffsetVal;

            offsets.add(outRect.right);
        } else {
            //中间位
            outRect.left = spacing - offsets.get(column - 1);
            int lastOffsetVal = avg - itemWidth - outRect.left;
            outRect.right = lastOffsetVal;

            offsets.add(outRect.right);
        }
    }
}
