/*
 * Applies one fixed set of WebSettings to a WebView, returning at once for null.
 */
package com.syridor.live.support;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView settings every in-app web page uses.
 */
public final class WebSettingsHelper {

    private WebSettingsHelper() {
    }

    public static void applySettings(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With the line above, script may ask for new windows without a tap; with multiple windows
        // on, those requests go to the WebChromeClient's onCreateWindow instead of loading in this
        // view.
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
