/*
 * Adds the four content edge positions to a pager title view.
 */
package com.syridor.live.support;

public interface ContentInsets extends net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
    int getContentTop();

    int getContentLeft();

    int getContentRight();

    int getContentBottom();
}
