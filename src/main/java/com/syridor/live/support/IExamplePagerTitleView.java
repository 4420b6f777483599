package com.syridor.live.support;

/**
 * A tab title that tells where its content (the text) sits, so an indicator can fit it.
 */
public interface IExamplePagerTitleView extends PagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
