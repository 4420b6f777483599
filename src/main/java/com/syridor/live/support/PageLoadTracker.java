/*
 * Counts the distinct URLs one WebView finishes and forwards events to a WebPageListener. The
 * listener may be null, and every call checks it first.
 */
package com.syridor.live.support;

import android.webkit.WebView;

/**
 * Follows the loads of one WebLayout: tells the listener when a load starts, offers the close
 * button once the user has gone past the first page, and steps back through the history.
 */
public class PageLoadTracker {

    private WebPageListener listener;
    private int finishedPages;
    private String currentUrl;

    public void setPageLoadListener(WebPageListener listener) {
        this.listener = listener;
    }

    public void startLoad() {
        if (listener != null) {
            // currentUrl holds the last finished URL, so this reports the previous page's URL;
            // before any page has finished, it reports null.
            listener.onLoadUrl(currentUrl);
        }
    }

    public void finishLoad(String url) {
        // A null URL, or the same URL finishing again (a reload or a repeated callback), is not
        // counted as a new page.
        if (url == null || url.equals(currentUrl)) {
            return;
        }
        currentUrl = url;
        finishedPages++;
        // Fires exactly once, on the second distinct page: A then B shows the button, A then A
        // does not, and a third page does not show it again.
        if (finishedPages == 2 && listener != null) {
            listener.onShowCloseButton();
        }
    }

    /**
     * Steps back when the WebView has history; false (and onClose) when there is none.
     */
    public boolean goBack(WebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (listener != null) {
            listener.onClose();
        }
        return false;
    }
}
