/*
 * Lays out a horizontal row of tabs, each shown by a TabItemView given an equal share of the
 * width, and tracks which tab is selected. Tabs are plain data objects, either built with
 * TabBuilder or updated in place through apply. The tabs list and the child views stay
 * index-aligned, because every add, insert and remove acts on both at the same position. A click
 * on a tab view goes to onTabClicked, which lets the listener veto it before selectTab swaps the
 * selection. selectTab updates the selected flags, refreshes the views, fires the listener
 * callbacks and starts or stops the pop animation for tabs whose type allows it.
 */
package com.syridor.app.main;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下标Tab容器
 * 方便Tab的增删，还有就是切换效果
 */

public class UiTabLayout extends LinearLayout {

    /**
     * Index i in this list corresponds to child view i of the layout.
     */
    private List<Tab> tabs = new ArrayList<>();
    private TabSelectedListener tabSelectedListener;
    /**
     * The currently selected tab, or null before the first selection; it is also reported by
     * getLastSelectedTab.
     */
    private Tab selectedTab;

    public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public abstract static class TabSelectedListener {

        /**
         * Returning true consumes the click, so the tab is neither selected nor reselected.
         */
        public boolean interceptClick(Tab t) {
            return false;
        }

        /**
         * reSelected is true when the clicked tab was already the selected one; in that case no
         * onTabUnselected call comes first.
         */
        public abstract void onTabSelected(Tab t, boolean reSelected);

        public abstract void onTabUnselected(Tab t);
    }

    public UiTabLayout(Context context) {
        super(context);
        init(context);
    }

    public UiTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UiTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor, so all inflation paths end up as a transparent horizontal
     * row.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 选择某个选项卡
     *
     * @param t               需求选择项
     */
    private void selectTab(Tab t ) {

        // A second selection of the current tab only re-notifies the listener and restarts the
        // pop; the selected flags stay unchanged.
        if (selectedTab == t) {
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(t, true);
            }
            if ( t.isDisplayable()) {
                t.view.startPop();
            }
            return;
        }

        // The old tab is cleared and redrawn before the listener hears of the change, and its pop
        // is stopped only if its type is displayable.
        if (selectedTab != null) {
            selectedTab.selected = false;
            selectedTab.view.refreshAnimated();
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabUnselected(selectedTab);
            }
             if ( selectedTab.isDisplayable()) {
                 selectedTab.view.stopPop();
             }
        }

        // The flag is set before refreshAnimated so that the view redraws in its selected state.
        t.selected = true;
        t.view.refreshAnimated();
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(t, false);
        }
        if ( t.isDisplayable()) {
            t.view.startPop();
        }

        // Recorded last, so inside the callbacks selectedTab still points to the previous tab.
        selectedTab = t;
    }

    /**
     * With no listener every click selects; with a listener, interceptClick decides first.
     */
    private void onTabClicked( final TabItemView view,  View v) {

        Tab t = view.getBindTab();


        if (tabSelectedListener !=null )
        {
            if (!tabSelectedListener.interceptClick(t))
            {
                selectTab(t);
            }
        }
        else
        {
            selectTab(t);
        }

    }

    /**
     * The click lambda captures this view, and the view supplies the tab it was bound to.
     */
    private TabItemView createTabView(Tab t) {

        TabItemView view = TabItemView.inflate2(this);

        view.bindTab(t);
        view.setOnClickListener(v -> onTabClicked(view, v));
        return view;
    }

    /**
     * Clears both the tab list and all child views, so the index alignment still holds for tabs
     * added later.
     */
    public void removeAllTabs() {
        if (tabs != null) {
            tabs.clear();
        } else {
            tabs = new ArrayList<>();
        }
        removeAllViews();
    }

    public Tab getTabAt(int pos) {
        if (tabs != null) {
            if (pos >= 0 && pos < tabs.size()) {
                return tabs.get(pos);
            }
        }

        return null;
    }

    /**
     * Returns the index of the first tab whose tag equals the given one, or -1 when the tag is
     * null, the list is empty or nothing matches.
     */
    public int getTabPosition(Object tag) {

        if (tag != null && tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i ++) {
                if (tag.equals(tabs.get(i).tag)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Out-of-range positions are ignored without raising an error.
     */
    public void selectTabAt(int pos) {
        if (tabs == null) {
            return;
        }
        if (pos >= 0 && pos < tabs.size()) {
            Tab t = tabs.get(pos);
            selectTab(t);
        }
    }

    /**
     * Removes the tab and its view at the same index; an index outside 0 to size-1 does nothing.
     */
    public void removeTabAt(int i) {

        if (tabs != null) {
            if (i >= 0 && i < tabs.size()) {
                tabs.remove(i);
                removeViewAt(i);
            }
        }

    }

    /**
     * pos must lie between 0 and the current count, since ArrayList.add throws for any other
     * value; a null tab is ignored.
     */
    public void insertTab(int pos, Tab t  ) {
        if (t == null) {
            return;
        }
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        tabs.add(pos, t);

        // Zero width with weight 1 gives every tab an equal share of the row.
        addView(createTabView(t), pos, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

    public Tab getLastSelectedTab() {
        return selectedTab;
    }

    public int getTabCount() {
        return tabs == null ? 0 : tabs.size();
    }

    /**
     * Appends at the end, keeping the list and the views aligned; a null tab is ignored.
     */
    public void addTab(Tab t) {

        if (t == null) {
            return;
        }

        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        tabs.add(t);
        addView(createTabView(t), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * Holds a tab's display data together with the view bound to it; its setters change nothing
     * while no view is attached.
     */
    public static class Tab
    {
        public static final int ZERO_RED_POINT = 0;//红点数量0
        public static final int NO_RED_POINT = -1;//没有红点
        public static final int MAX_RED_POINT = 99;//红点最大值

        public int tabType = 0;
        public String typeName;         // tab 名词
        public int defaultIcon;         // 默认图标
        public int defaultLargeImg;
        public int selectedIcon;        // 选择图标
        public boolean selected;        // 是否已选择
        public Object tag;              // 关联值
        int defaultTypeColor;
        int selectedTypeColor;
        IconLoader iconLoader;          // 图标加载
        public TabItemView  view;
        int redPoint = NO_RED_POINT;           //0 为小红点 1~99 数字红点


        /**
         * Clamps the count: -1 or below hides the badge, 150 shows 99, and values from 0 to 99 are
         * shown as given; without a bound view the count is not stored either.
         */
        public void setRedPoint(int count) {

            if ( view == null) {
                return;
            }

            if (count <= NO_RED_POINT) {
                redPoint = NO_RED_POINT;
                view.hideRedPoint();
            }
            else if (count > MAX_RED_POINT) {
                redPoint = MAX_RED_POINT;
                view.setRedPointCount(MAX_RED_POINT);
            }
            else {

                redPoint = count;
                view.setRedPointCount(count);
            }
        }

        /**
         * An empty name is ignored, so a tab's name cannot be cleared this way.
         */
        public void setTypeName(String name) {

            if (view == null || TextUtils.isEmpty(name)) {
                return;
            }

            typeName = name;
            view.setTabName(name);
        }


        /**
         * Only TYPE_NONE and TYPE_ICON tabs get the pop animation in selectTab.
         */
        public boolean isDisplayable() {
            return tabType == TabType.TYPE_ICON || tabType == TabType.TYPE_NONE;
        }

        public void refreshView() {

            if (view != null) {
                view.refreshAnimated();
            }
        }

        public void animateSelect(boolean active) {
            if (view != null) {
                view.animateSelection(active);
            }
        }

        public void clearRedPoint() {
            if (view != null) {
                redPoint = NO_RED_POINT;
                view.hideRedPoint();
            }
        }


    }

    /**
     * Values stored in Tab.tabType and set through TabBuilder.setStyle.
     */
    public class TabType {


        public static final int TYPE_NONE = 0;
        public static final int TYPE_ICON = 1;
        public static final int TYPE_TEXT_ICON = 2;
        public static final int TYPE_LARGE = 3;
    }

    public interface IconLoader {

        /**
         *  @param                    iconView 用于显示的imageView
         *  @param                    checked  图标已选择状态
         *
         */
        void loadIcon(UiTabLayout.Tab tab, ImageView iconView, boolean checked);
    }

    /**
     * Collects tab settings with chained setters and either creates a new Tab or overwrites an
     * existing one.
     */
    public static class TabBuilder {

        private int style;
        private String typeName;
        private int defaultIcon;
        private int defaultLargeImg;
        private int selectedIcon;
        private boolean selected;
        private int defaultTypeColor;
        private int selectedTypeColor;
        private Object tag;
        private int redPoint = Tab.NO_RED_POINT;           //0 为小红点 1~99 数字红点

        private IconLoader iconLoader;          // 图标加载

        public int getStyle()
        {
            return style;
        }


        public TabBuilder setStyle(int style)
        {
            this.style = style;
            return this;
        }

        public TabBuilder setTitle(String typeName)
        {
            this.typeName = typeName;
            return this;
        }

        public TabBuilder setNormalIcon(int defaultRes)
        {
            this.defaultIcon = defaultRes;
            return this;
        }

        public TabBuilder setDefaultLargeImg(int defaultRes) {
            this.defaultLargeImg = defaultRes;
            return this;
        }

        public TabBuilder setSelectedIcon(int selectedRes)
        {
            this.selectedIcon = selectedRes;
            return this;
        }

        public TabBuilder setNormalColor(int color)
        {
            this.defaultTypeColor = color;
            return this;
        }

        public TabBuilder setSelectedColor(int color) {
            this.selectedTypeColor = color;
            return this;
        }

        public TabBuilder setIconLoader(IconLoader iconLoader)
        {
            this.iconLoader = iconLoader;
            return this;
        }

        public TabBuilder setTag(Object tag)
        {
            this.tag = tag;
            return this;
        }


        /**
         * 设置红点数量
         */
        public TabBuilder setRedPoint(int redPoint) {
            this.redPoint = redPoint;
            return this;
        }

        public TabBuilder() {

        }

        /**
         * The new tab has no view yet, so it is usually passed to addTab or insertTab next.
         */
        public Tab build()
        {
            Tab t = new Tab();
            t.tabType = style;
            t.typeName = typeName;
            t.iconLoader = iconLoader;
            t.selected = selected;
            t.defaultLargeImg = defaultLargeImg;
            t.defaultIcon = defaultIcon;
            t.selectedIcon = selectedIcon;
            t.defaultTypeColor = defaultTypeColor;
            t.selectedTypeColor = selectedTypeColor;
            t.tag = tag;
            t.redPoint = redPoint;

            return t;

        }

        /**
         * Overwrites every field, including selected and the red-point count, with the builder's
         * values, then redraws the bound view if there is one; a null tab is ignored.
         */
        public void apply(Tab t)
        {
            if (t !=null)
            {

                t.tabType = style;
                t.typeName = typeName;
                t.iconLoader = iconLoader;
                t.selected = selected;
                t.defaultLargeImg = defaultLargeImg;
                t.defaultIcon = defaultIcon;
                t.selectedIcon = selectedIcon;
                t.defaultTypeColor = defaultTypeColor;
                t.selectedTypeColor = selectedTypeColor;
                t.tag = tag;
                t.redPoint = redPoint;

                t.refreshView();
            }
        }
    }
}
