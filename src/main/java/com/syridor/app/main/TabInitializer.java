/*
 * Builds the bottom tabs of a UiTabLayout and maps between tab tags and positions. addTabs adds
 * home, sign, effect, video and user in that order, each with the same colours and its own title
 * and icons. The sign and video tabs are left out when their stored status is 0. Positions
 * therefore shift with those settings, so callers select tabs by tag through selectTab.
 */
package com.syridor.app.main;

import com.syridor.app.R;
import com.syridor.live.support.PrefsUtil;

public class TabInitializer {

    /**
     * May be null, in which case each method does nothing or returns -1.
     */
    private UiTabLayout tabLayout;

    public TabInitializer(UiTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    private void addVideoTab() {
        if (null == tabLayout) {
            return;
        }

        // The tag set here is the string MainFragment passes to switchTab and createFragment.
        UiTabLayout.Tab uiTab = new UiTabLayout.TabBuilder()
                .setTag("video_tab")
                .setTitle(tabLayout.getResources().getString(R.string.main_tab_video))
                .setNormalColor(R.color.common_444444)
                .setSelectedColor(R.color.tab_selected_color)
                .setNormalIcon(R.mipmap.icon_small_video_normal)
                .setSelectedIcon(R.mipmap.icon_small_video_select)
                .build();

        tabLayout.addTab(uiTab);
    }

    private void addUserTab() {
        if (null == tabLayout) {
            return;
        }

        UiTabLayout.Tab uiTab = new UiTabLayout.TabBuilder()
                .setTag("user_tab")
                .setTitle(tabLayout.getResources().getString(R.string.main_tab_mine))
                .setNormalColor(R.color.common_444444)
                .setSelectedColor(R.color.tab_selected_color)
                .setNormalIcon(R.mipmap.icon_mine_normal)
                .setSelectedIcon(R.mipmap.icon_mine_select)
                .build();

        tabLayout.addTab(uiTab);
    }

    private void addEffectTab() {

        if (null == tabLayout) {
            return;
        }

        UiTabLayout.Tab uiTab = new UiTabLayout.TabBuilder()
                .setTag("effect_tab")
                .setTitle(tabLayout.getResources().getString(R.string.main_tab_effect))
                .setNormalColor(R.color.common_444444)
                .setSelectedColor(R.color.tab_selected_color)
                .setNormalIcon(R.mipmap.icon_effect_normal)
                .setSelectedIcon(R.mipmap.icon_effect_select)
                .build();

        tabLayout.addTab(uiTab);
    }

    private void addHomeTab() {

        if (null == tabLayout) {
            return;
        }

        UiTabLayout.Tab uiTab = new UiTabLayout.TabBuilder()
                .setTag("home_tab")
                .setTitle(tabLayout.getResources().getString(R.string.main_tab_index))
                .setNormalColor(R.color.common_444444)
                .setSelectedColor(R.color.tab_selected_color)
                .setNormalIcon(R.mipmap.icon_home_normal)
                .setSelectedIcon(R.mipmap.icon_home_select)
                .build();

        tabLayout.addTab(uiTab);
    }


    private void addSignTab() {
        if (null == tabLayout) {
            return;
        }

        UiTabLayout.Tab uiTab = new UiTabLayout.TabBuilder()
                .setTag("sign_tab")
                .setTitle(tabLayout.getResources().getString(R.string.main_tab_sign))
                .setNormalColor(R.color.common_444444)
                .setSelectedColor(R.color.tab_selected_color)
                .setNormalIcon(R.mipmap.icon_sign_normal)
                .setSelectedIcon(R.mipmap.icon_sign_select)
                .build();

        tabLayout.addTab(uiTab);
    }

    public void selectTab(String tag) {
        // indexOfTag itself returns -1 for a null layout. An unknown tag also gives -1, and then
        // nothing is selected.
        int index = indexOfTag(tag);
        if (null == tabLayout) {
            return;
        }

        if (index > -1) {
            tabLayout.selectTabAt(index);
        }
    }

    /**
     * tag对应的下标
     */
    public int indexOfTag(String tag) {
        if (null == tabLayout) {
            return -1;
        }

        // The position depends on which optional tabs were added.
        int index = tabLayout.getTabPosition(tag);
        return index;
    }

    public void addTabs() {
        // 首页
        addHomeTab();
        // 签到
        if (PrefsUtil.getInt("app_sign_tab_status", -1) != 0) {
            addSignTab();
        }
        // 特效
        addEffectTab();
        // 视频
        if (PrefsUtil.getInt("app_video_tab_status", -1) != 0) {
            addVideoTab();
        }
        // 我的
        addUserTab();
    }

}
