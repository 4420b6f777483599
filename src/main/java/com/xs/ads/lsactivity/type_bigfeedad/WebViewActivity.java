/*
 * Shows the page named by the "url" extra in a WebView over the lock screen. isShowing is true
 * between onResume and onPause and cleared on destroy, for other pages to read. Back walks the
 * page history before closing, and a missing url closes the page at once.
 */
package com.xs.ads.lsactivity.type_bigfeedad;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.xs.ads.lsactivity.common.BaseLSActivity;

/**
 * A web page opened from the lock-screen pages (extra "url"), shown over the lock screen. While
 * it is in front (isShowing) a new lock-screen page closes at once instead of covering it.
 */
public class WebViewActivity extends BaseLSActivity {

    public static final String EXTRA_URL = "url";

    /**
     * Static and volatile, so it can be read from outside this page and from other threads.
     */
    public static volatile boolean isShowing = false;

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // With a WebViewClient set, links open in this view rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null) {
            // No page to show, so the activity closes.
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void updateTime() {
    }

    @Override
    public void onBackFinish() {
        // Back goes to the previous web page first and closes only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
    }

    @Override
    protected void onDestroy() {
        // Cleared here too, so a destroyed page never counts as showing.
        isShowing = false;
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
