/*
 * Provides an abstract fragment that pairs a MagicIndicator tab strip with a ViewPager2 whose
 * pages come from the subclass's getTabs() and newFragment(position). initViews finds both views
 * and setupTabs builds a navigator that draws one title per tab, with an optional async icon, and
 * a line indicator. setupTabs then binds the strip to the pager and installs a
 * FragmentStateAdapter whose count and optional stable ids follow getTabs(). A page-change
 * callback keeps currentFragment and selectedTab in step and fires onTabChanged for every
 * selection after the first. selectChannel and updateChannels work on the pager, so they must run
 * after initViews has set it.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.syridor.base.application.BaseFragment;
import com.syridor.template.R;
import com.syridor.template.channel.bean.ChannelConfig;
import com.syridor.template.channel.bean.ChannelTab;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 通用 Tab/ViewPager2 + MagicIndicator 的 Fragment 基类。
 */
public abstract class ChannelTabsFragment extends BaseFragment {

    private MagicIndicator magicIndicator;

    /**
     * Its adapter reads getTabs() on each count and title request, so it only shows a changed list
     * after notifyDataSetChanged, as updateChannels does.
     */
    protected TabNavigator navigator;
    
    protected ViewPager2 viewPager;
    
    /**
     * Seeded by the first createFragment call, then replaced on each page selection by a lookup by
     * tag; the lookup can yield null if the page's fragment has not been added yet.
     */
    protected Fragment currentFragment;  
    // 当前选中的 tab
    protected ChannelTab selectedTab;
    
    /**
     * True until the pager reports its first selection, so the initial page never triggers
     * onTabChanged.
     */
    private boolean initialSelection = true;

    /**
     * 当 ViewPager 切换页面时回调（首次选中除外）。
     * 子类可覆写用于加载业务数据或更新 UI。
     */
    public void onTabChanged() {}

    /**
     * 当 tab 配置发生变化时调用。
     * 子类可覆写以便处理新的 tab 列表。
     */
    public void onTabsChanged(List<ChannelTab> newTabs) {}

    /**
     * -1 means nothing is pending; selectChannel sets a valid index and selectPendingItem clears
     * it only after setCurrentItem returns without throwing.
     */
    private int pendingIndex = -1;

    /**
     * Returning true makes the pager adapter use getItemIdAt and containsItemId instead of
     * position-based ids; FragmentStateAdapter matches saved fragments by these ids, so an
     * override of one needs matching overrides of the other two.
     */
    public boolean usesItemIds() {
        return false;
    }

    public long getItemIdAt(int position) {
        return -1;
    }

    public boolean containsItemId(long itemId) {
        return false;
    }


    /**
     * setupTabs dereferences both views, so the layout behind rootView must contain the
     * magicIndicator and viewPager ids.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        magicIndicator = rootView.findViewById(R.id.magicIndicator);
        viewPager = rootView.findViewById(R.id.viewPager);
        // 初始化 tabs 显示与页面同步
        setupTabs();
    }


    private void setupTabs() {
        // 创建 navigator
        navigator = new TabNavigator(getContext()) {
            // Runs the navigator's own selection handling first, then gives subclasses the
            // onTabSelected hook with the same position.
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                onTabSelected(position);
            }
        };

        if(navigator != null)
        {
            navigator.setAdapter(new TabNavigatorAdapter() {
                // The clicked view is unused; moving the pager is enough, because IndicatorBinder
                // makes the strip follow the pager.
                private void selectTab(final int index, View view) {
                    viewPager.setCurrentItem(index);
                }

                @Override
                public int getCount() {
                    // A null list from getTabs() would throw here; the strip has as many titles as
                    // the list has entries.
                    return getTabs().size();
                }


                @Override
                public PagerTitleView getTitleView(Context ctx, final int index) {
                    ChannelTab tab = getTabs().get(index);
                    ColorTitleView issTitleView = new ColorTitleView(ctx);
                    issTitleView.setText(tab.channelName);
                    issTitleView.setTextSize(20f);
                    issTitleView.setNormalColor(Color.parseColor("#5A5A5A"));
                    issTitleView.setSelectedColor(Color.BLACK);
                    issTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectTab(index,view);
                        }

                    });
                    // 如果有 icon url，则通过 ImageLoader 异步加载并在 title 左侧显示
                    if (!TextUtils.isEmpty(tab.icon)) {
                        // The icon arrives later, so the title is returned first with text only
                        // and gains an 18dp square drawable on its left once loading succeeds; a
                        // failed load leaves it text-only.
                        ImageLoader.fetchDrawableAsync(ctx, tab.icon, new DrawableCallback() {
                            @Override
                            public void onResourceReady(Drawable resource)
                            {
                                if(ctx != null && resource != null)
                                {
                                    int size = (int) ctx.getResources().getDimension(R.dimen.xs_common_18dp);
                                    resource.setBounds(0,0,size,size);
                                    issTitleView.setCompoundDrawables(resource,null,null,null);
                                    // Padding between icon and text is 10 raw pixels, not a dp
                                    // value.
                                    issTitleView.setCompoundDrawablePadding(10);
                                }

                            }
                            @Override
                            public void onLoadFailed(Drawable errorDrawable)
                            {

                            }
                        });
                    }
                    return issTitleView;
                }

                @Override
                public PagerIndicator getIndicator(Context context) {
                    LineIndicatorView indicator = new GradientRoundRectView(context);
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setMode(1);
                    // Height and offset are given in dp and converted to pixels for this screen,
                    // e.g. 6dp becomes 18px at density 3.
                    indicator.setLineHeight(DensityUtils.dp2px(context, 6.0)*1f);
                    indicator.setYOffset( DensityUtils.dp2px(context, 4.0));
                    return indicator;
                }
            });
        }

        // 绑定 indicator 并让 ViewPager 自动同步
        magicIndicator.setNavigator(navigator);
        // Binding lets pager scrolls and page changes drive the indicator's position.
        IndicatorBinder.bind(magicIndicator, viewPager);

        //  viewPager 适配器遵从 tabs
        viewPager.setAdapter(new FragmentStateAdapter(ChannelTabsFragment.this) {
            @Override
            public int getItemCount() {
                return getTabs().size();
            }

            @Override
            public long getItemId(int position) {
                // Without stable ids the default item id is the position, so pages are matched to
                // fragments by index.
                if(usesItemIds())
                {
                    return getItemIdAt(position);
                }
                return super.getItemId(position);
            }

            @Override
            public boolean containsItem(long itemId) {
                if(usesItemIds())
                {
                    return containsItemId(itemId);
                }
                return super.containsItem(itemId);
            }

            @Override
            public Fragment createFragment(int position) {
                // currentFragment and selectedTab are filled only while still null, so the first
                // page created seeds them and later creations of neighbouring pages leave them
                // unchanged.
                Fragment fragment  = createFragmentAt(position);
                if(currentFragment == null)
                {
                    currentFragment = fragment;
                }

                if(selectedTab == null)
                {
                    selectedTab = getTabs().get(position);
                }

                return fragment;
            }
        });
        // viewPager 页面切换监听
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position)
            {
                // FragmentStateAdapter 以 "f" + itemId 作为 fragment 的 tag
                currentFragment = getChildFragmentManager().findFragmentByTag("f" + viewPager.getAdapter().getItemId(position));
                selectedTab = getTabs().get(position);
                // The first callback only records state; every later selection notifies the
                // subclass.
                if(!initialSelection)
                {
                    onTabChanged();
                }
                initialSelection = false;
            }
        });

        // A pending index recorded earlier is applied in a posted runnable, so setCurrentItem runs
        // after the adapter set above is in place.
        if(hasPendingSelection())
        {
            viewPager.post(new Runnable() {
                @Override
                public void run()
                {
                    selectPendingItem();
                }
            });
        }

    }

    /**
     * Target of the runnable that selectChannel posts; it only delegates.
     */
    private void postSelectPending()
    {
        selectPendingItem();
    }


    private boolean hasPendingSelection()
    {
        return pendingIndex != -1;
    }

    private void selectPendingItem()
    {
        try
        {
            // If setCurrentItem throws, pendingIndex keeps its value because the reset comes after
            // the call.
            viewPager.setCurrentItem(pendingIndex);
            pendingIndex = -1;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private Fragment createFragmentAt(int position) {
        Fragment fragment = newFragment(position);
        return fragment;
    }

    // 根据配置更新 tab channel 内容
    protected void updateChannels(ChannelConfig config)
    {
        try
        {
            if(config != null)
            {
                // The lists are compared by identity, so a new list object triggers a refresh
                // while the same list changed in place does not; onTabsChanged runs before both
                // adapters are notified, so the subclass can swap what getTabs() returns first.
                if(config.list != null && getTabs() != config.list  )
                {
                    onTabsChanged(config.list);
                    viewPager.getAdapter().notifyDataSetChanged();
                    magicIndicator.getNavigator().notifyDataSetChanged();
                }
            }
        }
        catch(Exception e)
        {
            // Any exception, including a null pager adapter or navigator, is printed and
            // swallowed, leaving the old tabs shown.
            e.printStackTrace();
        }
    }



    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(currentFragment != null)
        {
            // Only the current page hears about the hide or show; other pages kept by the pager
            // are not notified.
            currentFragment.onHiddenChanged(hidden);
        }
    }


    /**
     * 设置选中 tab（滚动到对应页）。
     *
     * @param channelId 要选中的 channelId
     */
    public void selectChannel(int channelId) {
        // 防御：空指针、索引范围检查
        List<ChannelTab> tabs = getTabs();
        // A null or empty list means there is nothing to select, so no index is recorded.
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        int itemId = -1;
        // The loop does not stop at a match, so with duplicate ids the last one wins, e.g. ids [3,
        // 5, 3] and channelId 3 give index 2.
        for(int i=0;i<tabs.size();++i) {
            ChannelTab ch = tabs.get(i);
            if(ch.channelId == channelId) {
                itemId = i;
            }
        }

        // After the loop the index is either -1 or a valid position, so this check only rejects a
        // channelId that was not found.
        if(itemId >= 0 && itemId < tabs.size())
        {
            // 记录待选中的 index
            pendingIndex = itemId;
            // 在 UI 线程执行
            viewPager.post(()-> postSelectPending());
        }
    }

    /**
     * 获取当前 Tabs，子类需要实现此方法以返回当前页面的数据集。
     */
    public abstract List<ChannelTab> getTabs();

    /**
     * 创建 Fragment。
     *
     * @param position tab 索引
     */
    public abstract Fragment newFragment(int position);

    /**
     * 当 tab 被选中时回调。
     */
    public void onTabSelected(int position)
    {
        
    }
}
