/*
 * Runs the settings screen, which has links to the privacy policy and user agreement in a web
 * view, the about page, and a cache cleaner with a size label. initView sets the toolbar and
 * attaches each row's click lambda to a private handler. The cache label is filled on open and
 * refreshed after each clean.
 */
package com.syridor.app.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syridor.app.R;
import com.syridor.app.main.AppCacheCleaner;
import com.syridor.app.privacy.WebViewActivity;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.http.AppUrls;
import com.syridor.base.views.CommonToolBar;

public class SettingActivity extends BaseActivity {

    TextView cacheSizeText;

    private void onAgreementClick(View view) {
        //用户协议
        WebViewActivity.startActivity(this, AppUrls.getAgreementUrl(), getString(R.string.userProtocol));
    }

    private void onAboutClick(View view) {
        // Passes this activity as the context, so AboutActivity.start adds no new-task flag.
        AboutActivity.start(this);
    }

    private void onCleanClick(View view) {
        // The size is read again after cleanCache returns, so the label shows what remains; the
        // success toast shows whatever that size is.
        AppCacheCleaner.cleanCache(this);
        cacheSizeText.setText(AppCacheCleaner.getCacheSizeText(this));
        showToast("清理成功");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting;
    }

    private void closeActivity() {
        finish();
    }

    private void onPrivacyClick(View view) {
        //隐私政策
        WebViewActivity.startActivity(this, AppUrls.getPrivacyUrl(), getString(R.string.privacy));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        CommonToolBar toolBar = findViewById(R.id.setting_toolbar);
        toolBar.setTitle("设置");
        toolBar.setOnBackClickListener(() -> closeActivity());
        findViewById(R.id.setting_privacy).setOnClickListener(view -> onPrivacyClick(view));
        findViewById(R.id.setting_agreement).setOnClickListener(view -> onAgreementClick(view));
        findViewById(R.id.setting_about).setOnClickListener(view -> onAboutClick(view));
        cacheSizeText = findViewById(R.id.setting_cache_size);
        // Filled once when the screen opens; onCleanClick refreshes it.
        cacheSizeText.setText(AppCacheCleaner.getCacheSizeText(this));
        findViewById(R.id.setting_clean).setOnClickListener(view -> onCleanClick(view));
    }
}
