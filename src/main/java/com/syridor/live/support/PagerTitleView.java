/*
 * Every call carries the title's index and the tab count; onLeave and onEnter also carry a
 * progress fraction and the scroll direction.
 */
package com.syridor.live.support;

/**
 * A tab title of a {@link TabNavigator}: told when it is selected and while the pager moves
 * towards or away from it.
 */
public interface PagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
