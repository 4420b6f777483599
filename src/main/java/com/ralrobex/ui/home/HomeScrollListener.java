/*
 * Callback through which the home screen receives a scroll-driven colour with an index, and the
 * NestedScrollView once it is attached.
 */
package com.ralrobex.ui.home;

import androidx.annotation.ColorInt;
import androidx.core.widget.NestedScrollView;

public interface HomeScrollListener {
    void onScrollColorChanged(@ColorInt int color, int index);

    void onScrollViewAttached(NestedScrollView scrollView);
}
