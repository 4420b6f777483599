/*
 * Callbacks through which a hosting screen learns of page loads, errors, titles and the tracker's
 * navigation state, and through which it supplies request headers and decides on intents. All
 * methods are abstract except the last two defaults, which ignore the call, so implementers may
 * leave them out.
 */
package com.syridor.live.support;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * Page events of a WebLayout (and its PageLoadTracker) for the screen that hosts it.
 */
public interface WebPageListener {

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onLoadResource(String url);

    /**
     * Carries no URL or error code, so the host only learns that some load failed.
     */
    void onReceivedError();

    void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response);

    /** Headers to send with an http(s) load; null or empty lets the WebView load it itself. */
    Map<String, String> getExtraHeaders(String url);

    /** True lets WebLayout start the intent a non-http link resolved to. */
    boolean handleIntent(Intent intent);

    /** The tracker saw the user step into a second page: a close button may show. */
    void onShowCloseButton();

    /** The tracker has no page left to go back to. */
    void onClose();

    void onReceivedTitle(WebView webView, String title);

    /** A page load began (the tracker reports each URL it starts). */
    void onLoadUrl(String url);

    /** An intent link was handed to another app. */
    default void onIntentLaunched(String url) {
    }

    /** A non-http link no installed app can open. */
    default void onUnhandledScheme(String url) {
    }
}
