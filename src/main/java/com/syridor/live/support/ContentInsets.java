package com.syridor.live.support;

/**
 * Exposes four content edge values, one getter per side.
 */
public interface ContentInsets extends LayoutComponent {
    int getContentTop();

    int getContentLeft();

    int getContentRight();

    int getContentBottom();
}
