/*
 * Receives the pager's scroll, selection and scroll-state callbacks, plus the laid-out title
 * positions it needs to place itself under the titles.
 */
package com.syridor.live.support;

import java.util.List;

/**
 * The indicator under the tab titles of a {@link TabNavigator}.
 */
public interface PagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where each title is, once the titles are laid out. */
    void onPositionDataProvide(List<PositionData> dataList);
}
