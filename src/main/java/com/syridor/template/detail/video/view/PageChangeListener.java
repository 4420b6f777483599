/*
 * onInitComplete fires for the first page laid out, onPageSelected fires when scrolling settles,
 * and onPageRelease fires when a page leaves the window.
 */
package com.syridor.template.detail.video.view;

import android.view.View;

/**
 * Page events of {@link VideoLayoutManager}: one full-screen page per item.
 */
public interface PageChangeListener {
    void onInitComplete(int position, View view);

    void onPageSelected(int position, View view, boolean isBottom);

    void onPageRelease(int position, View view, boolean isNext);
}
