/*
 * Stand-in for the SX "sxve" UI module's edit-page callback (com.shixing.sxve.ui.EditPageListener): the
 * module's template models call back through it. Every member answers a neutral default, so each
 * implementer overrides only what it uses.
 */
package com.shixing.sxve.ui;

import com.syridor.live.support.LoadResult;
import com.syridor.live.support.TextOverlayAsset;

public interface EditPageListener {

    default void onLoaded(LoadResult result) {
    }

    default void onOverlay(TextOverlayAsset overlay) {
    }

    /** Abstract so that an Activity implementer answers it with its own (final) getTitle(). */
    CharSequence getTitle();

    default boolean isDefault() {
        return false;
    }

    default String getFontPath() {
        return "";
    }

    default void onSelectMedia(LoadResult model) {
    }

    default void onTextAssetChanged(TextOverlayAsset model) {
    }
}
