/*
 * Keeps the home tabs in the order they are added. addTab stamps each tab with the list's size
 * before adding it, so indexes run 0, 1, 2 and always match positions. getFragment builds a new
 * fragment on every call.
 */
package com.syridor.live.support;

import androidx.fragment.app.Fragment;

/**
 * The home tabs in order. It is the bottom bar's item list too, so bar and pager share one order;
 * each tab knows its index in it.
 */
public class TabList<T extends TabItem> extends ItemList<BottomTabItem> {

    public void addTab(T tab) {
        tab.setIndex(size());
        add(tab);
    }

    @SuppressWarnings("unchecked")
    public T getTab(int index) {
        return (T) get(index);
    }

    public Fragment getFragment(int index) {
        return getTab(index).createFragment();
    }
}
