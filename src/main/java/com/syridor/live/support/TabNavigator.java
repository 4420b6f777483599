/*
 * Builds a row of title views with an indicator laid over them from a TabNavigatorAdapter, and
 * passes pager scroll, select and state events on to them. init rebuilds the whole view tree when
 * the adapter, its data or adjust mode changes, or when the navigator is attached. After each
 * layout, onLayout measures every title into positionDataList and hands that list to the
 * indicator. currentIndex survives rebuilds and is reset to 0 once the new titles no longer reach
 * it.
 */
package com.syridor.live.support;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles with an indicator under them, filled from a {@link TabNavigatorAdapter}
 * and scrolled horizontally when the titles are wider than the view. The hosting MagicIndicator
 * passes it the pager's callbacks.
 */
public class TabNavigator extends FrameLayout implements IPagerNavigator {
    private TabNavigatorAdapter adapter;
    private LinearLayout titleContainer;
    private PagerIndicator indicator;
    /**
     * Refilled on every layout, and the same list instance is handed to the indicator each time.
     */
    private final List<PositionData> positionDataList = new ArrayList<>();
    /**
     * The last selected page. It is used to reselect titles after a rebuild and to place the
     * indicator after layout.
     */
    private int currentIndex;
    /** In adjust mode the titles share the width equally and nothing scrolls. */
    private boolean mAdjustMode;

    /**
     * Any notifyDataSetChanged on the current adapter rebuilds the views through init.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public TabNavigator(Context context) {
        super(context);
    }

    public void setAdapter(TabNavigatorAdapter adapter) {
        // Setting the same adapter again is skipped, so the observer is never registered twice.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            // The old adapter is detached so that its later changes no longer rebuild this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs for a null adapter too, which leaves an empty container and no indicator.
        init();
    }

    public boolean getAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        init();
    }

    public TabNavigatorAdapter getAdapter() {
        return adapter;
    }

    public PagerTitleView getPagerTitleView(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        return (PagerTitleView) titleContainer.getChildAt(index);
    }

    /**
     * Throws away every child view and builds new title views and a new indicator from the
     * adapter.
     */
    private void init() {
        removeAllViews();
        // Created in every mode, but only added in non-adjust mode, where it lets a row wider than
        // the view scroll.
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // In adjust mode the container fills the width so the weighted titles can split it;
        // otherwise it wraps the titles' own widths.
        int width = mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        content.addView(titleContainer, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        // Cleared first, so a null adapter leaves no indicator from an earlier build.
        indicator = null;
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                PagerTitleView title = adapter.getTitleView(getContext(), i);
                // A title that is not a View is skipped. Child indexes then drift from adapter
                // indexes, and getPagerTitleView and selectTitles count children only.
                if (title instanceof View) {
                    // Zero width with weight 1 gives equal shares: 4 titles in 400 px get 100 px
                    // each.
                    LinearLayout.LayoutParams lp = mAdjustMode
                            ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                            : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    titleContainer.addView((View) title, lp);
                }
            }
            indicator = adapter.getIndicator(getContext());
            if (indicator instanceof View) {
                // Added after the titles in the same FrameLayout, so it is drawn over them.
                content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // For example, page 3 was selected and the adapter now gives 2 titles, so selection falls
        // back to 0.
        if (currentIndex >= titleContainer.getChildCount()) {
            currentIndex = 0;
        }
        // With no titles the loop inside does nothing.
        selectTitles(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        // Cleared first so that entries for titles from an earlier build do not linger.
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = v.getLeft();
            data.top = v.getTop();
            data.right = v.getRight();
            data.bottom = v.getBottom();
            // Content bounds from an IExamplePagerTitleView let the indicator fit what the title
            // draws; other views fall back to their whole bounds.
            if (v instanceof IExamplePagerTitleView) {
                IExamplePagerTitleView measurable = (IExamplePagerTitleView) v;
                data.contentLeft = measurable.getContentLeft();
                data.contentTop = measurable.getContentTop();
                data.contentRight = measurable.getContentRight();
                data.contentBottom = measurable.getContentBottom();
            } else {
                data.contentLeft = data.left;
                data.contentTop = data.top;
                data.contentRight = data.right;
                data.contentBottom = data.bottom;
            }
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
            // Offset 0 puts the indicator squarely on the current page after every layout, with no
            // scroll in progress.
            indicator.onPageScrolled(currentIndex, 0f, 0);
        }
    }

    /**
     * Gives the title at index a full enter and select, and every other title a full leave and
     * deselect, with no direction. An index past the end selects none.
     */
    private void selectTitles(int index) {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = getPagerTitleView(i);
            if (i == index) {
                title.onEnter(i, count, 1f, false);
                title.onSelected(i, count);
            } else {
                title.onLeave(i, count, 1f, false);
                title.onDeselected(i, count);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        // Only a drag between position and position + 1 moves titles. For example, position 1 at
        // offset 0.3 makes title 1 leave by 0.3 and title 2 enter by 0.3. Offset 0 or the last
        // page moves none, but the indicator still gets every call.
        if (count > 0 && positionOffset > 0f && position + 1 < count) {
            getPagerTitleView(position).onLeave(position, count, positionOffset, true);
            getPagerTitleView(position + 1).onEnter(position + 1, count, positionOffset, true);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored even before titles exist, so a later init selects this page.
        currentIndex = position;
        if (titleContainer != null) {
            selectTitles(position);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Attaching rebuilds, so views reflect the adapter as it is at that moment.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // Goes through the adapter's observable, which calls back into init here.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
