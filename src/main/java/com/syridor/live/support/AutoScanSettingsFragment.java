/*
 * Shows one switch row for auto-scan and keeps its value in SettingsPrefs under auto_scan_switch.
 * onCreateView sets the switch's selected state from the saved value, defaulting to on. onClick
 * flips the state, saves it and shows it. Between clicks the ImageView's selected state is the
 * only in-memory copy of the setting. onFinish does nothing for this page.
 */
package com.syridor.live.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.ui.settings.SettingActivity;
import com.ralrobex.ui.settings.SettingsPrefs;

/**
 * The auto-scan switch (SettingActivity's ACTION_OPEN_SCAN page), kept in SettingsPrefs.
 */
public class AutoScanSettingsFragment extends LazyFragment implements SettingActivity.FinishCallback, View.OnClickListener {

    static final String KEY_AUTO_SCAN = "auto_scan_switch";
    private ImageView switchView;

    public static AutoScanSettingsFragment newInstance() {
        return new AutoScanSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_setting, container, false);
        ((TextView) view.findViewById(R.id.tv_switch_title)).setText(R.string.auto_scan);
        switchView = view.findViewById(R.id.iv_switch);
        // With no saved value the switch starts on.
        switchView.setSelected(SettingsPrefs.getBoolean(inflater.getContext(), KEY_AUTO_SCAN, true));
        view.findViewById(R.id.ll_switch_content).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The new value comes from the view, so onCreateView must have run before a click; the
        // value is saved before the view is updated.
        boolean enabled = !switchView.isSelected();
        SettingsPrefs.putBoolean(v.getContext(), KEY_AUTO_SCAN, enabled);
        switchView.setSelected(enabled);
    }

    @Override
    public void onFinish() {
    }
}
