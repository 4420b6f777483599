/*
 * Receives the start of a settings load and the loaded list of dialog configurations.
 */
package com.syridor.live.support;

import com.ralrobex.ui.settings.DialogConfig;

import java.util.List;

public interface SettingsCallback {

    void onStart();

    void onLoaded(List<DialogConfig> data);
}
