/*
 * Lazily created singleton that lists the home screen's pages. Double-checked locking on a
 * volatile field means only one instance is ever published across threads. getTabs builds new
 * TabItems each time, reading titles from string resources through AppContext at that moment. List
 * order gives tab order, so "clean" is index 0.
 */
package com.syridor.live.support;

import com.ralrobex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the cleaner's home: "clean" (HomeCleanFragment) first, then "space"
 * (CleanSpaceFragment).
 */
public class TabRepository {

    private static volatile TabRepository instance;

    public static TabRepository getInstance() {
        if (instance == null) {
            synchronized (TabRepository.class) {
                if (instance == null) {
                    instance = new TabRepository();
                }
            }
        }
        return instance;
    }

    /**
     * New items on every call, so each home screen gets its own views and fragments.
     */
    public List<TabItem> getTabs() {
        List<TabItem> tabs = new ArrayList<>();
        // Titles are resolved on every call, not cached, so each list carries the strings current
        // at that time.
        tabs.add(new TabItem("clean", AppContext.getContext().getString(R.string.home_tab_clean),
                R.drawable.home_tab_clean, HomeCleanFragment::new));
        tabs.add(new TabItem("space", AppContext.getContext().getString(R.string.home_tab_space),
                R.drawable.home_tab_space, CleanSpaceFragment::new));
        return tabs;
    }
}
