/*
 * Bottom tab bar that splits its width into equal columns, one per child. setItems turns each
 * BottomTabItem into a child view, stores the item under its tag in itemMap and appends the tag to
 * tagList, so a position maps through tagList to a tag and then to an item. selectedItem and
 * selectedView are shared selection state: setItems sets them from the items' own flags,
 * setSelectedItemView changes them, and TabClickListener reads selectedView. Clicks, including
 * those started by performItemClick, go through one listener per setItems call, which locks the
 * tab briefly and reports its tag and position to OnItemClickListener.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.R;
import com.ralrobex.util.EmptyUtils;
import com.syridor.live.support.BottomTabItem;
import com.syridor.live.support.ItemList;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeBottomView extends ViewGroup {
    private static final String TAG = HomeBottomView.class.getSimpleName();

    /**
     * Keyed by tab tag in insertion order; a repeated tag replaces the earlier item here while
     * tagList keeps both entries, so the two sizes can differ.
     */
    private LinkedHashMap<String, BottomTabItem> itemMap;
    private List<String> tagList;

    private BottomTabItem selectedItem;
    private View selectedView;
    private HomeBottomView.OnItemClickListener onItemClickListener;

    @Override
    public HomeBottomView.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new HomeBottomView.LayoutParams(getContext(), attrs);
    }

    @Override
    protected HomeBottomView.LayoutParams generateDefaultLayoutParams() {
        return new HomeBottomView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected HomeBottomView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new HomeBottomView.LayoutParams(p);
    }

    public HomeBottomView(Context context) {
        this(context, null);
    }

    public HomeBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void reloadItems(ItemList<BottomTabItem> bottoms) {
        if (bottoms == null) {
            return;
        }
        // Clearing the views and setting itemMap to null makes setItems build a new map and tag
        // list; a null list leaves the current tabs in place.
        removeAllViews();
        itemMap = null;
        setItems(bottoms);
    }

    public void performItemClick(int position) {
        if (EmptyUtils.isCollectionEmpty(tagList)) {
            return;
        }
        if (EmptyUtils.isMapEmpty(itemMap)) {
            return;
        }

        // The position must be valid in both collections, because the map can be shorter than
        // tagList when tags repeat.
        if (!(itemMap.size() > position && tagList.size() > position)) {
            return;
        }
        // 根据tag标签获取item
        BottomTabItem item = itemMap.get(tagList.get(position));
        if (item == null || item.getItemView() == null) {
            return;
        }
        // This goes through the view's click listener, so the same selected-tab check and 500 ms
        // lockout apply as for a real tap.
        item.getItemView().performClick();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int paddingWidth = getPaddingLeft() + getPaddingRight();
        final int maxWidth = getMeasuredWidth() - paddingWidth;
        if (count == 0) {
            return;
        }
        // Columns use the integer share of the inner width: 1080 px over 4 tabs gives 270 each,
        // and 1082 px leaves 2 px unused on the right.
        int realw = maxWidth / count;
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            int left = i * realw + getPaddingLeft();
            final int right = left + realw;
            final int top = getPaddingTop();
            // Every child spans the full inner height, not its own measured height.
            final int bottom = getMeasuredHeight() - getPaddingBottom();
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        final int paddingWidth = getPaddingLeft() + getPaddingRight();
        final int paddingHeight = getPaddingTop() + getPaddingBottom();

        final int maxWidth = width - paddingWidth;
        int maxHeight = 0;

        final int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(maxHeight + paddingHeight, heightMeasureSpec));
            return;
        }
        int realw = maxWidth / count;
        // Width spec for child view. One child will use one portion.
        final int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, paddingWidth, realw);
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            // The cast relies on children carrying MarginLayoutParams, which the
            // generateLayoutParams overrides supply.
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            // Height spec for child view
            final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, paddingHeight, params.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            int childHeight = child.getMeasuredHeight();
            if (maxHeight < childHeight) {
                maxHeight = childHeight;
            }
        }
        // Height is the tallest child plus vertical padding: children of 120 and 140 px with 10 px
        // top and bottom padding give 160 before resolveSize.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(maxHeight + paddingHeight, heightMeasureSpec));
    }

    /**
     * Set a list of items to be displayed in the tab view.
     * <p>
     * The callback can be set using {@link #setOnItemClickListener(HomeBottomView.OnItemClickListener)} to know which
     * item was clicked.
     *
     * @param items the items to be displayed in the tab view.
     */
    @DebugLog
    public void setItems(ItemList<BottomTabItem> items) {
        if (items == null) {
            return;
        }
        TabClickListener clickListener = new TabClickListener();
        if (itemMap == null) {
            // Created only on first use; later calls append to the existing map and list instead
            // of replacing them.
            itemMap = new LinkedHashMap<String, BottomTabItem>(5);
            tagList = new ArrayList<String>(5);
        }

        for (int i = 0; i < items.size(); i++) {
            BottomTabItem item = items.get(i);
            View view = item.createView(this);
            // The index counts from 0 in each call and is what onItemClick later reports as the
            // position.
            view.setTag(R.id.bottom_position, i);
            view.setOnClickListener(clickListener);
            item.setSelected(item.isSelected());
            // If several items arrive selected, the last one becomes selectedItem and
            // selectedView.
            if (item.isSelected()) {
                selectedItem = item;
                selectedView = view;
            }
            String tag = item.getItemTag();
            itemMap.put(tag, item);
            tagList.add(tag);
            addView(view);
        }
    }


    /**
     * Set the callback interface to be triggered when an item is clicked.
     *
     * @param listener the listener that will be triggered.
     */
    public void setOnItemClickListener(HomeBottomView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setSelectedItemView(int position) {
        // Positions past the end, or calls made before any items were set, are ignored.
        if (tagList == null || tagList.size() <= position) {
            return;
        }
        setSelectedItemView(tagList.get(position));
    }

    public void setSelectedItemView(String tag) {
        if (selectedItem != null) {
            selectedItem.setSelected(false); // 清除前一个选中状态
            selectedItem = null;
        }
        // itemMap must already exist, so setItems has to run first; an unknown tag leaves nothing
        // selected while selectedView keeps the previous view.
        BottomTabItem item = itemMap.get(tag);
        if (item != null) {
            item.setSelected(true);
            selectedItem = item;
            selectedView = item.getItemView();
        }
    }

    /**
     * Interface definition for a callback to be invoked when a tab item is
     * clicked.
     */
    public interface OnItemClickListener {
        /**
         * Notify that an item has been clicked.
         *
         * @param tag      the tag associated with the item.
         * @param view     the view that was clicked.
         * @param position bottom 位置
         */
        public void onItemClick(String tag, View view, int position);
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * @param c     the application environment
         * @param attrs the set of attributes from which to extract the layout
         *              parameters values
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public class TabClickListener implements OnClickListener {
        @Override
        public void onClick(final View view) {
            // Taps on the view recorded as selected are dropped; selectedView changes only in
            // setItems and setSelectedItemView, so the callback has to select the new tab for this
            // check to follow it.
            if (selectedView == view) {
                return;
            }

            // The tab stays unclickable for 500 ms and is re-enabled by a delayed post on the same
            // view.
            view.setClickable(false);
            // 添加 500毫秒点按 点击间隔
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                }
            }, 500);
            // 获取tag标签
            BottomTabItem item = (BottomTabItem) view.getTag();
            String tag = item.getItemTag();
            if (onItemClickListener != null) {
                // The position comes from the R.id.bottom_position tag set in setItems.
                onItemClickListener.onItemClick(tag, view, (int) view.getTag(R.id.bottom_position));
            }

        }
    }
}
