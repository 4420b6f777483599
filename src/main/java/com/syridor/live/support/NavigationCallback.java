/*
 * Implemented by the activity that hosts the splash page; NavigationFragment checks for it with
 * instanceof before calling.
 */
package com.syridor.live.support;

import com.ralrobex.ui.navigation.model.AdDataModel;

/**
 * What the splash fragment asks of its host activity: drop the splash pages (and go on), or take
 * a new ad model.
 */
public interface NavigationCallback {

    void clearFragments();

    void onAdModelUpdated(AdDataModel adDataModel);
}
