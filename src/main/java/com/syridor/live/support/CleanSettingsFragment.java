/*
 * Builds the settings rows from the DialogConfig list the presenter gives to onLoaded, tags each
 * row with its config and sends taps to onClick. onClick switches on the config's iconRes. Most
 * cases start an activity. The OPTION_THREE case flips AlertSettings in place, re-applies the
 * resident notification and updates that row's indicator.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.WebViewActivity;
import com.ralrobex.ui.settings.AutoCleanSettingActivity;
import com.ralrobex.ui.settings.DialogConfig;
import com.ralrobex.ui.settings.LicenseActivity;
import com.ralrobex.ui.settings.RecommendSettingActivity;
import com.ralrobex.ui.settings.SettingActivity;
import com.ralrobex.util.notificationmanage.ResidentNotification;

import java.util.List;

/**
 * The cleaner's settings list (SettingsPresenter's six rows). Each row's iconRes says what it
 * opens: 9 notification clean settings, 3 the resident notification switch, 13 auto clean,
 * 10 recommend setting, 6 user agreement, 7 privacy policy.
 */
public class CleanSettingsFragment extends LazyFragment implements SettingsCallback, View.OnClickListener {

    /**
     * Opened in WebViewActivity from the OPTION_SEVEN row.
     */
    static final String PRIVACY_URL = "https://www.app.example/static/privacy.html";

    private SettingsPresenter presenter;
    private LinearLayout itemsLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before onCreateView, which calls refresh on it.
        presenter = new SettingsPresenter(this);
        presenter.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean_settings, container, false);
        itemsLayout = view.findViewById(R.id.settings_items);
        // Called after itemsLayout is assigned, because onLoaded ignores data while itemsLayout is
        // null.
        presenter.refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoaded(List<DialogConfig> data) {
        // Data that arrives before the view exists or after detach is dropped.
        if (itemsLayout == null || getContext() == null) {
            return;
        }
        // Clears old rows so a repeated load replaces the list instead of appending to it.
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DialogConfig config : data) {
            View row = inflater.inflate(R.layout.item_clean_setting, itemsLayout, false);
            ((TextView) row.findViewById(R.id.tv_setting_title)).setText(config.titleRes);
            ImageView state = row.findViewById(R.id.iv_setting_state);
            // Only the OPTION_THREE row shows an on/off indicator, taken from AlertSettings.
            if (config.iconRes == DialogConfig.OPTION_THREE) {
                state.setVisibility(View.VISIBLE);
                state.setSelected(AlertSettings.getInstance().isEnabled());
            } else {
                state.setVisibility(View.GONE);
            }
            // The config travels with the row so onClick can tell rows apart without positions.
            row.setTag(config);
            row.setOnClickListener(this);
            itemsLayout.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        Context context = getContext();
        // Taps on untagged views or after detach do nothing.
        if (!(tag instanceof DialogConfig) || context == null) {
            return;
        }
        DialogConfig config = (DialogConfig) tag;
        switch (config.iconRes) {
            case DialogConfig.OPTION_NINE:
                SettingActivity.startNotificationClean(context);
                break;
            // Stores the flipped value, lets ResidentNotification act on it, then updates only the
            // tapped row's indicator without reloading the list.
            case DialogConfig.OPTION_THREE: {
                boolean enabled = !AlertSettings.getInstance().isEnabled();
                AlertSettings.getInstance().setEnabled(enabled);
                ResidentNotification.showIfEnabled(context);
                View state = v.findViewById(R.id.iv_setting_state);
                if (state != null) {
                    state.setSelected(enabled);
                }
                break;
            }
            case DialogConfig.OPTION_THIRTEEN:
                startActivity(new Intent(context, AutoCleanSettingActivity.class));
                break;
            case DialogConfig.OPTION_TEN:
                startActivity(new Intent(context, RecommendSettingActivity.class));
                break;
            case DialogConfig.OPTION_SIX:
                startActivity(new Intent(context, LicenseActivity.class));
                break;
            // The page title is the row's own title text.
            case DialogConfig.OPTION_SEVEN: {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, PRIVACY_URL);
                intent.putExtra(WebViewActivity.EXTRA_KEY_TITLE, getString(config.titleRes));
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
