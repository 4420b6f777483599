/*
 * Hosts a PicDetailFragment that receives the file name, mode name, path and recycle-bin flag from
 * the intent, with immersive modes turned off and the status bar icon mode set.
 */
package com.ralrobex.ui.dumpclean.pic;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.home.StatusBarUtil;

public class PicsDetailActivity extends ImmersiveActivity {

    /**
     * The key string starts with a space; sender and reader match only by using this constant.
     */
    public static final String EXTRA_FILE_NAME = " extra_file_name";
    public static final String EXTRA_MODE_NAME = "extra_mode_name";
    public static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_RECYCLE_BIN = "extra_recycle_bin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so both flags are already in place when the base class's
        // onCreate runs.
        immersiveEnabled = false;
        navigationImmersive = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pics_detail);
        applyStatusBarStyle();

        String fileName = "";
        String modeName = "";
        String path = "";
        boolean recycleBin = false;

        // Without an intent the fragment gets empty strings and false; absent extras may still
        // come through as null.
        if (getIntent() != null) {
            fileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
            modeName = getIntent().getStringExtra(EXTRA_MODE_NAME);
            path = getIntent().getStringExtra(EXTRA_PATH);
            recycleBin = getIntent().getBooleanExtra(EXTRA_RECYCLE_BIN, false);
        }
        PicDetailFragment fragment = PicDetailFragment.newInstance(fileName, modeName, path, recycleBin);
        // replace leaves only this fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    private void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (StatusBarUtil.getStatusBarHeight(this) <= 0) {
                // 高度不大于0表示没有状态栏
                return;
            }
            // Applies the icon mode with true through both the generic helper and the
            // brand-specific helper.
            StatusBarUtil.setStatusBarIconMode(this, true);
            StatusBarUtil.setStatusBarIconModeByBrand(this, true);
        }
    }
}
