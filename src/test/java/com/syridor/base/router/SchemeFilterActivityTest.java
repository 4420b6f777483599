package com.syridor.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.syridor.app.R;
import com.syridor.app.privacy.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** S3: a deep link while the app is not running goes to the launch screen with the link; S5: web links open the web page. */
@RunWith(RobolectricTestRunner.class)
public class SchemeFilterActivityTest {

    @Test
    public void coldDeepLinkGoesToLaunchWithUri() {
        // no activity of the app has started (earlier tests in this sandbox leave one behind)
        com.syridor.base.application.ActivityTracker.setStartedActivity(null);
        List<RouterRequest> routes = new ArrayList<>();
        Router.getInstance().setInterceptor(routes::add);
        String link = "candy://shenggu.duoduo/app/main?tab=2";
        SchemeFilterActivity activity = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertEquals(1, routes.size());
        assertEquals(RouterPaths.AppRoutes.LAUNCH_PATH, routes.get(0).getPath());
        assertEquals(link, routes.get(0).getExtras().getString(RouterPaths.RouterExtraKeys.EXTRA_URI));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webLinkOpensWebPageWithItsUrl() {
        RouterRequest request = RouterRequest.builder().withPath("https://example.com/help").build();
        new UrlInterceptor().intercept(request);
        assertEquals(RouterPaths.AppRoutes.WEBVIEW_PATH, request.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.example.clipapp", WebViewActivity.class.getName())
                .putExtras(request.getExtras());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://example.com/help", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
