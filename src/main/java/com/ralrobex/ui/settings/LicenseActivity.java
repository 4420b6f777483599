/*
 * Shows the license page in a WebView. initView sets it up through WebViewUtils, turns caching off
 * and loads the URL held in the agree_url string, and onDestroy releases the view.
 */
package com.ralrobex.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.syridor.live.support.WebViewUtils;

public class LicenseActivity extends ImmersiveActivity {

    private WebView webView;

    private void initView() {
        webView = findViewById(R.id.webview);
        WebViewUtils.init(webView);
        // LOAD_NO_CACHE makes each opening fetch the page from the network instead of reusing a
        // stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        String agreeUrl = getString(R.string.agree_url);
        // An empty resource leaves the view blank instead of loading an empty URL.
        if (!TextUtils.isEmpty(agreeUrl)) {
            webView.loadUrl(agreeUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_license);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.release(webView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // resumeTimers restarts JavaScript timers, which are paused process-wide for all
            // WebViews.
            webView.resumeTimers();
        }
    }
}
