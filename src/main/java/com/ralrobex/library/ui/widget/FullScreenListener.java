/*
 * Callbacks a web view host uses to enter and leave full-screen custom-view mode.
 */
package com.ralrobex.library.ui.widget;

import android.view.View;
import android.webkit.WebChromeClient;

public interface FullScreenListener
{
    void hideFullScreen();
    void showFullScreen(View view, WebChromeClient.CustomViewCallback callback);
}
