/*
 * Settings presenter with a fixed list of entries. onCreate builds six DialogConfig rows, refresh
 * hands that list to the view, and onResume calls view.onStart only when pendingIndex names a
 * valid row, then resets it.
 */
package com.syridor.live.support;

import com.ralrobex.R;
import com.ralrobex.ui.settings.DialogConfig;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenter implements Presenter {

    private final List<DialogConfig> items;
    private SettingsCallback view;
    /**
     * Integer.MIN_VALUE means nothing is pending. onResume ignores any value outside 0 to size
     * minus 1.
     */
    private int pendingIndex = Integer.MIN_VALUE;


    public SettingsPresenter(SettingsCallback view) {
        this.view = view;
        items = new ArrayList<>();
    }

    /**
     * Appends to items without clearing it first, so a second onCreate would duplicate all six
     * rows. negativeEnabled is false on every row.
     */
    private void buildItems() {

        final DialogConfig config = new DialogConfig();
        config.iconRes = 9;
        config.titleRes = R.string.clean_setting_title;
        config.negativeEnabled = false;

        items.add(config);

        final DialogConfig config2 = new DialogConfig();
        config2.iconRes = 3;
        config2.titleRes = R.string.ongoing_notification_title;
        config2.negativeEnabled = false;

        items.add(config2);


        final DialogConfig config3 = new DialogConfig();
        config3.iconRes = 13;
        config3.titleRes = R.string.auto_clean;
        config3.negativeEnabled = false;

        items.add(config3);

        final DialogConfig config4 = new DialogConfig();
        config4.iconRes = 10;
        config4.titleRes = R.string.setting_item_recommend_title;
        config4.negativeEnabled = false;

        items.add(config4);

        final DialogConfig config5 = new DialogConfig();
        config5.iconRes = 6;
        config5.titleRes = R.string.str_user_agree;
        config5.negativeEnabled = false;

        items.add(config5);

        final DialogConfig config6 = new DialogConfig();
        config6.iconRes = 7;
        config6.titleRes = R.string.str_user_secret;
        config6.negativeEnabled = false;
        items.add(config6);
    }

    @Override
    public void refresh() {
        // Hands over the live list rather than a copy. Before onCreate the list is empty.
        view.onLoaded(items);
    }

    @Override
    public void onCreate() {
        buildItems();
    }

    @Override
    public void onResume() {
        if (pendingIndex >= 0 && pendingIndex < items.size()) {
            view.onStart();
            // Reset straight after use, so a later onResume does not call onStart again until a
            // new index is set.
            pendingIndex = Integer.MIN_VALUE;
        }
    }

}
