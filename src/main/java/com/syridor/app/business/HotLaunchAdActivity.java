/*
 * Full-screen activity shown on a return from the background. It sets the status bar, hosts the
 * splash ad fragment and blocks the back key. skipAd clears the pending-ad flag in HotLaunchHelper
 * before finishing.
 */
package com.syridor.app.business;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.syridor.app.R;
import com.syridor.app.launch.SplashAdFragment;
import com.syridor.base.application.BaseActivity;
import com.syridor.live.support.StatusBarUtils;

public class HotLaunchAdActivity extends BaseActivity {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.setStatusBar(this, true, false);
        SplashAdFragment.showSplash(this, true);
    }
    /**
     * 广告结束后清除待展示标记并关闭页面
     */
    public void skipAd() {
        HotLaunchHelper.getInstance().clearAdPending();
        finish();
    }
    @Override
    public void onBackPressed() {
        // 禁止返回键
    }

}
