/*
 * Hosts a WebLayout and its WebView, loading the url extra and showing the keytitle extra in a
 * TitleBarWithClose. onCreate inflates getLayoutRes and runs initWebView. initWebView wires the
 * title bar, calls the onWebViewReady hook, installs the download listener and a page listener,
 * then loads the URL. The page listener forwards start, finish and error events to hooks that
 * subclasses can override. Back presses and title bar clicks share one path that lets the
 * WebLayout step back through its history before the activity finishes. Pause, resume and destroy
 * are forwarded to the WebLayout.
 */
package com.ralrobex.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.WebLayout;
import com.ralrobex.ui.widget.TitleBarWithClose;
import com.syridor.live.support.WebPageListener;

import java.util.Map;

public class WebViewActivity extends ImmersiveActivity {

    private static final String TAG = WebViewActivity.class.getName();
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_KEY_TITLE = "keytitle";
    public static final String KEY_TITLE_MODEL = "key_titlemodel";

    protected WebLayout webLayout;
    protected WebView webView;
    private TitleBarWithClose titleBar;


    /**
     * handleBack returning true means the WebLayout consumed the press; otherwise, or when there
     * is no layout, the activity finishes.
     */
    private void handleBackPress() {
        if (webLayout == null || !webLayout.handleBack()) {//如果webview 不能回退
            finish();
        }
    }


    protected void setupDownloadListener() {
        // Any download request closes the activity instead of being handled; subclasses override
        // setupDownloadListener to change this.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                finish();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Replaces BaseActivity's back handling entirely, so its stateSaved check does not apply
        // here.
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the web_layout and titlebar ids that initWebView looks up.
        setContentView(getLayoutRes());
        initWebView();
    }

    @Override
    protected void onDestroy() {
        webLayout.destroyWebView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webLayout.pauseWebView();
    }

    protected void onPageStarted() {

    }

    protected void onPageFinished() {

    }

    protected void onWebViewReady() {

    }

    protected void onPageError() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        webLayout.resumeWebView();
    }

    protected void initWebView() {
        webLayout = (WebLayout) findViewById(R.id.web_layout);
        webView = webLayout.getWebView();
        // Without a WebView, the activity closes before any listener or URL is set.
        if (webView == null) {
            finish();
            return;
        }
        titleBar = (TitleBarWithClose) findViewById(R.id.titlebar);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        // Called before the listeners are set and before the URL loads, so subclasses can
        // configure webView first; a download listener set here is replaced by
        // setupDownloadListener.
        onWebViewReady();
        setupDownloadListener();
        webLayout.setOnPageLoadListener(
                new WebPageListener() {


                    @Override
                    public void onPageFinished(String s) {
                        WebViewActivity.this.onPageFinished();
                    }

                    @Override
                    public void onLoadResource(String url) {

                    }

                    @Override
                    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

                    }

                    @Override
                    public Map<String, String> getExtraHeaders(String url) {
                        return null;
                    }

                    @Override
                    public boolean handleIntent(Intent intent) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(String s) {
                        WebViewActivity.this.onPageStarted();
                    }

                    @Override
                    public void onReceivedError() {
                        onPageError();
                    }

                    @Override
                    public void onShowCloseButton() {
                        // The close button appears only when the WebLayout asks for it.
                        titleBar.showCloseButton();
                    }

                    @Override
                    public void onClose() {
                       finish();
                    }

                    @Override
                    public void onReceivedTitle(WebView webView, String s) {

                    }

                    @Override
                    public void onLoadUrl(String url) {

                    }
                }
        );
        // A missing or empty title keeps the layout's own title, and a missing or empty URL means
        // nothing is loaded.
        if (getIntent() != null) {
            String url = getIntent().getStringExtra(EXTRA_URL);
            String title = getIntent().getStringExtra(EXTRA_KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Subclasses override this to use another layout that has the same ids.
     */
    protected int getLayoutRes() {
        return R.layout.activity_webview_white;
    }
}
