/*
 * Sets the virus layout, wires the back button and installs VirusCleanFragment with this activity
 * as its callback. The fragment later calls onScanThreshold, which stores the current time as the
 * virus-kill finish time. It then calls onEndFinished, which shows the number of installed apps in
 * the result text.
 */
package com.ralrobex.ui.virusclean;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;
import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.CleanDataManager;

/**
 * Virus-scan screen: hosts VirusCleanFragment. When its end animation passes the threshold the scan
 * counts as done for today (the home's back-press prompt reads that time); when it ends, the
 * number of apps checked is shown.
 */
public class VirusCleanActivity extends BaseActivity implements VirusCleanFragment.VirusCleanStateCallback {

    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_clean);
        resultText = findViewById(R.id.tv_virus_result);
        findViewById(R.id.ib_top_back).setOnClickListener(v -> finish());
        VirusCleanFragment fragment = VirusCleanFragment.newInstance();
        // The callback is set on a new fragment before the commit, and every onCreate replaces
        // whatever fragment was in the host.
        fragment.setCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_host, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onScanThreshold() {
        // Stored as soon as the threshold is reached, so leaving the screen before the end still
        // counts the scan.
        CleanPreferences.setVirusKillFinishTime(System.currentTimeMillis());
    }

    @Override
    public void onEndFinished() {
        // The installed-app count is read when the animation ends, not when the scan starts.
        resultText.setText(getString(R.string.virus_result_safe,
                CleanDataManager.getInstance().getInstalledApps().size()));
        resultText.setVisibility(View.VISIBLE);
    }
}
