/*
 * Shows one auto-clean switch, kept as the ImageView's selected flag. onCreate loads it from
 * CleanPreferences, and each tap on the icon or its row writes it back.
 */
package com.ralrobex.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ToastUtils;

/**
 * 自动清理设置
 */
public class AutoCleanSettingActivity extends ImmersiveActivity implements View.OnClickListener {
    private ImageView checkView;

    /**
     * Gives the base activity white as the status bar color.
     */
    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            // Toggles from the current view state and stores the new value, so the view and the
            // preference stay equal; the toast appears only when the switch is turned on.
            boolean selected = checkView.isSelected();
            checkView.setSelected(!selected);
            CleanPreferences.setAutoCleanLocalSwitch(!selected);
            if (checkView.isSelected()) {
                ToastUtils.showShortToast(this, getResources().getString(R.string.auto_clean_is_open));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_clean_setting);

        findViewWithClick(R.id.layout_content, this);
        checkView = (ImageView) findViewWithClick(R.id.iv_check, this);
        // The initial state comes from the stored preference, not from the layout.
        checkView.setSelected(CleanPreferences.isAutoCleanLocalSwitchOn());
    }
}
