/*
 * Prepares a WebView for use and later disposes of it: init applies the shared settings and an
 * in-view client, and release detaches the view before destroying it. Both return at once on null.
 */
package com.syridor.live.support;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a plain WebView from a layout and tears it down with its screen.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    public static void init(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettingsHelper.applySettings(webView);
        // Links open in the same view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    public static void release(WebView webView) {
        if (webView == null) {
            return;
        }
        // The view leaves its parent first, so the hierarchy no longer holds it when destroy()
        // runs.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
