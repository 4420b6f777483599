/*
 * A settings screen with two on/off switches saved in CleanPrefs, and a row that shows how many
 * items FilterDao holds and opens CleanTrustActivity. onCreate decodes the open and closed bitmaps
 * before loadSettings and initView, because initView paints the switch icons with them. Each
 * switch keeps a boolean field, its icon and its stored preference in step. onResume reads the
 * count again, so the number is current after returning from the trust list.
 */
package com.ralrobex.ui.dumpclean;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.os.libclean.FilterDao;

public class CleanSetActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Each row layout and its icon share one click target: onClick treats both ids of a pair the
     * same way.
     */
    private RelativeLayout alertLayout, trustLayout, databaseLayout;
    private ListDialog dialog;
    private ImageView alertIcon, trustIcon, databaseIcon;
    private TextView trustCountText, databaseShowText;
    private Bitmap openBitmap, closeBitmap;
    /**
     * The defaults of true apply only until loadSettings replaces them with the stored values.
     */
    private boolean alertEnabled = true, databaseEnabled = true;

    /**
     * Flips the flag, repaints the icon and saves the new value. For example, true becomes false,
     * the icon shows closeBitmap, and false is stored under "clean_alert_set".
     */
    private void toggleAlert() {
        alertEnabled = !alertEnabled;
        updateToggleImage(alertEnabled, alertIcon);
        CleanPrefs.putBoolean("clean_alert_set", alertEnabled);
    }

    private void loadSettings() {
        // The keys and defaults here must match those written by toggleAlert and
        // toggleDatabaseUpdate, or a saved choice would not be read back.
        alertEnabled = CleanPrefs.getBoolean("clean_alert_set", true);
        databaseEnabled = CleanPrefs.getBoolean("clean_database_update_set", true);
    }

    private void initView() {
        alertLayout = (RelativeLayout) findViewById(R.id.rl_clean_alert_set);
        alertIcon = (ImageView) findViewById(R.id.iv_clean_alert);
        // The icon is painted from the loaded flag, so loadSettings must already have run.
        updateToggleImage(alertEnabled, alertIcon);
        alertLayout.setOnClickListener(this);
        alertIcon.setOnClickListener(this);

        trustLayout = (RelativeLayout) findViewById(R.id.rl_clean_trust_set);
        trustIcon = (ImageView) findViewById(R.id.iv_clean_trust);
        trustCountText = (TextView) findViewById(R.id.tv_clean_trust);
        // FilterDao.countItems supplies the number that R.string.trust_count formats; onResume
        // repeats this same step.
        String trustCount = getString(R.string.trust_count, new FilterDao(this).countItems());
        trustCountText.setText(trustCount);
        trustLayout.setOnClickListener(this);
        trustIcon.setOnClickListener(this);

        databaseLayout = (RelativeLayout) findViewById(R.id.rl_clean_database_set);
        databaseIcon = (ImageView) findViewById(R.id.iv_clean_database);
        databaseShowText = (TextView) findViewById(R.id.tv_clean_database_show);
        // The caption's enabled state follows the database switch, both here and in
        // toggleDatabaseUpdate.
        databaseShowText.setEnabled(databaseEnabled);
        updateToggleImage(databaseEnabled, databaseIcon);
        databaseLayout.setOnClickListener(this);
        databaseIcon.setOnClickListener(this);
    }

    private void updateToggleImage(boolean enabled, ImageView imageView) {
        // Returns quietly if there is no view; with a view, the flag alone decides which of the
        // two bitmaps is shown.
        if (imageView == null) return;
        if (enabled) {
            imageView.setImageBitmap(openBitmap);
        } else {
            imageView.setImageBitmap(closeBitmap);
        }
    }

    private void toggleDatabaseUpdate() {
        databaseEnabled = !databaseEnabled;
        updateToggleImage(databaseEnabled, databaseIcon);
        databaseShowText.setEnabled(databaseEnabled);
        CleanPrefs.putBoolean("clean_database_update_set", databaseEnabled);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_clean_alert_set || id == R.id.iv_clean_alert) {
            toggleAlert();
        } else if (id == R.id.rl_clean_trust_set || id == R.id.iv_clean_trust) {
            startActivity(new Intent(this, CleanTrustActivity.class));
        } else if (id == R.id.rl_clean_database_set || id == R.id.iv_clean_database) {
            toggleDatabaseUpdate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleanset);
        // Both bitmaps must be decoded before initView, because updateToggleImage only sets
        // whatever bitmap the field holds at that point.
        openBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_open);
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_close);
        loadSettings();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounting here shows changes made on the trust list screen, since this runs again each
        // time the screen returns to the front.
        String trustCount = getString(R.string.trust_count, new FilterDao(this).countItems());
        trustCountText.setText(trustCount);
    }
}
