/*
 * Shows one web page in a WebView under a titled toolbar. The static helpers pack the url and
 * title as intent extras, and initView reads them back. The route annotation lets the router open
 * it by path.
 */
package com.syridor.app.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syridor.app.R;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.views.CommonToolBar;

@Route(path = "/webView/activity")
public class WebViewActivity extends BaseActivity {

    public static void startActivity(Context context, String pageUrl) {
        // The page opens with an empty title.
        startActivity(context, pageUrl, "");
    }

    public static void startActivity(Context context, String pageUrl, String pageTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The extra keys "url" and "title" must match the reads in initView.
        intent.putExtra("url", pageUrl);
        intent.putExtra("title", pageTitle);
        context.startActivity(intent);
    }

    private WebView webView;
    private CommonToolBar toolBar;

    private String pageUrl;
    private String pageTitle;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        webView = findViewById(R.id.webView);

        // A router launch without these extras leaves both values null.
        pageUrl = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl);

        toolBar = findViewById(R.id.toolBar);

        // The toolbar's back button finishes the activity rather than navigating WebView history.
        toolBar.setOnBackClickListener(this::closeActivity);
        toolBar.setTitle(pageTitle);

    }

    private void closeActivity() {
        finish();
    }
}
