/*
 * Presents one recommendation-ads switch stored in SettingsPrefs under RECOMMEND_ADS_SWITCH, with
 * the ImageView's selected flag mirroring the stored value.
 */
package com.ralrobex.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;

public class RecommendSettingActivity extends ImmersiveActivity implements View.OnClickListener {
    private ImageView adsCheckView;

    private void syncSwitch() {
        // Reads false when no value has been stored yet.
        boolean adsSwitch = SettingsPrefs.getBoolean(RecommendSettingActivity.this,
                SettingsPrefs.PrefKey.RECOMMEND_ADS_SWITCH, false);
        adsCheckView.setSelected(adsSwitch);
    }

    @Override
    public void onClick(View view) {
        if (R.id.ll_recommend_ads_content == view.getId()) {
            // The new value is the inverse of the view state; it is stored first and then shown,
            // which keeps both equal.
            boolean isSelected = !adsCheckView.isSelected();
            SettingsPrefs.putBoolean(RecommendSettingActivity.this, SettingsPrefs.PrefKey.RECOMMEND_ADS_SWITCH,
                    isSelected);
            adsCheckView.setSelected(isSelected);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_settings);
        adsCheckView = findViewById(R.id.iv_recommend_ads);
        // The sync runs before the listener is set, so the view shows the stored state before any
        // tap can toggle it.
        syncSwitch();
        findViewById(R.id.ll_recommend_ads_content).setOnClickListener(RecommendSettingActivity.this);
    }
}
