/*
 * Holds a tab's title and position and leaves creating the tab's Fragment to subclasses; the
 * position setter is package-private, so only code in this package can assign it.
 */
package com.syridor.live.support;

import androidx.fragment.app.Fragment;

public abstract class TabPagerItem {
    private String title;

    private int position;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(final int position) {
        this.position = position;
    }

    /**
     * 创建当前TAB的Fragment
     */
    public abstract Fragment createFragment();
}
