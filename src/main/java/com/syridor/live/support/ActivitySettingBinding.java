package com.syridor.live.support;

import android.view.View;
import android.widget.TextView;
import com.syridor.app.R;
import com.syridor.base.views.CommonToolBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Data binding of the activity_setting layout (settings): its title bar and rows. The layout has no variables.
 */
public class ActivitySettingBinding extends NoVariableBinding {
    @NonNull
    public final CommonToolBar settingToolbar;
    @NonNull
    public final TextView settingPrivacy;
    @NonNull
    public final TextView settingAgreement;
    @NonNull
    public final TextView settingAbout;
    @NonNull
    public final View settingClean;
    @NonNull
    public final TextView settingCacheSize;

    public ActivitySettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        settingToolbar = root.findViewById(R.id.setting_toolbar);
        settingPrivacy = root.findViewById(R.id.setting_privacy);
        settingAgreement = root.findViewById(R.id.setting_agreement);
        settingAbout = root.findViewById(R.id.setting_about);
        settingClean = root.findViewById(R.id.setting_clean);
        settingCacheSize = root.findViewById(R.id.setting_cache_size);
    }
}
