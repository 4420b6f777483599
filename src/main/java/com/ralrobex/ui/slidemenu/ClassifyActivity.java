/*
 * Shows either the APK manager or the video clean fragment, chosen by the action of the launching
 * intent. When the APK manager asks to clean, the activity swaps in ApkCleanFragment. Both known
 * actions turn off the immersive flags before the base onCreate runs. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy. When a CleanEvent's type matches the tag of
 * the current fragment, it stores that event's enabled value.
 */
package com.ralrobex.ui.slidemenu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.manager.ApkCleanFragment;
import com.ralrobex.ui.manager.ApkManagerFragment;
import com.syridor.live.support.CleanEvent;
import com.syridor.live.support.VideoCleanFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyActivity extends ImmersiveActivity implements ApkManagerFragment.ApkManagerListener, OnBackListener {

    private String action;
    private String fragmentTag;

    private boolean eventFlag;//后台事件

    public static final String SHOW_APK_FILES = "show_apk_files";
    public static final String SHOW_VIDEO_CLEAN = "show_video_clean";


    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onCleanRequested() {
        // commitAllowingStateLoss lets the swap go through even if the activity state has already
        // been saved, where commit would throw.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, ApkCleanFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 不恢复已保存的 Fragment 状态
        if (null != savedInstanceState) {
            // Dropping the saved fragment state stops restored fragments from piling up with the
            // new one that setupFragment adds each time.
            savedInstanceState.remove("android:support:fragments");
        }

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            action = intent.getAction();
            //默认沉浸式状态栏
            immersiveEnabled = !SHOW_APK_FILES.equals(action) && !SHOW_VIDEO_CLEAN.equals(action);
            navigationImmersive = immersiveEnabled;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_classify);
            // An unknown action leaves the container empty and fragmentTag null, so no CleanEvent
            // will match.
            setupFragment();

            //event事件
            EventBus.getDefault().register(this);
        }
    }

    private void setupFragment() {

        int sdkInt = Build.VERSION.SDK_INT;

        if (SHOW_APK_FILES.equals(action)) {
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtil.setStatusBarIconMode(this, true);
                StatusBarUtil.setStatusBarIconModeByBrand(this, true);
            }

            ApkManagerFragment fragment = ApkManagerFragment.newInstance();

            super.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment).commit();

            // The tags must match the CleanEvent type strings that onEventMainThread compares
            // against.
            fragmentTag = "appClean";
        } else if (SHOW_VIDEO_CLEAN.equals(action)) {
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtil.setStatusBarIconMode(this, true);
                StatusBarUtil.setStatusBarIconModeByBrand(this, true);
            }
            super.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, VideoCleanFragment.newInstance()).commit();
            fragmentTag = "videoClean";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanEvent event) {
        // Events with a null or empty type, or with a type that is not the current tag, are
        // ignored.
        if (event != null && !TextUtils.isEmpty(event.type)) {
            if (event.type.equals(fragmentTag)) {
                eventFlag = event.enabled;
            }
        }
    }
}
