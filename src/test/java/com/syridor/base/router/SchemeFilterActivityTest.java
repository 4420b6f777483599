/*
 * Drives deep links through the scheme filter screen and then plays the system's part, building
 * each activity the app queued from its intent. Template links run with the real UrlInterceptor
 * against the local API server. Cold, the link waits behind the launch screen's consent and the
 * main screen before the template's detail opens; warm, with the main screen already up, the
 * detail opens directly. The remaining tests record router requests or call the interceptor by
 * hand, then check the paths and extras it produces.
 */
package com.syridor.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.syridor.app.R;
import com.syridor.app.launch.AppStartActivity;
import com.syridor.app.main.MainActivity;
import com.syridor.app.privacy.WebViewActivity;
import com.syridor.base.application.ActivityTracker;
import com.syridor.live.support.PrefsUtil;
import com.syridor.template.detail.LikeDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.ApiServer;

/**
 * A deep link while the app is not running goes to the launch screen with the link; the
 * template link opens its template, cold and warm. Web links open the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeFilterActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The template id is appended to this link; the tests expect the server to know 101 and 102.
     */
    private static final String TEMPLATE_LINK = "candy://shenggu.duoduo/template/detail?templateId=";

    private static Activity link(String uri) {
        return Robolectric.buildActivity(SchemeFilterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    /** Builds the activity the app started last, as the system would. */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = null;
        // Drains the whole queue of started intents and keeps the last one for the given class, so
        // earlier matches and intents for other screens are discarded.
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                intent = i;
            }
        }
        // Fails, naming the class, if the app never started it.
        assertNotNull(type.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertShowsTemplate(String name) throws Exception {
        TextView title = next(LikeDetailActivity.class).findViewById(com.syridor.template.R.id.like_detail_name);
        // Waits up to 100 rounds of 50 ms, about five seconds, for the detail's name to be loaded.
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(name, title.getText().toString());
    }

    @Test
    public void coldTemplateLinkPassesTheLaunchScreenAndOpensTheTemplate() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            // With no tracked activity, the link counts as cold.
            ActivityTracker.setStartedActivity(null);
            Router.getInstance().setInterceptor(new UrlInterceptor());
            // Consent is not yet given, so the launch screen shows its consent dialog.
            PrefsUtil.putInt("privacy_status", 0);
            link(TEMPLATE_LINK + "101");
            next(AppStartActivity.class);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, PrefsUtil.getInt("privacy_status", 0));
            // After agreeing, the app starts the main screen, which carries the link on; its
            // delayed handling needs the 600 ms below.
            next(MainActivity.class);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertShowsTemplate("夏日相册");
        } finally {
            server.stop();
        }
    }

    @Test
    public void warmTemplateLinkOpensTheTemplateOverTheMainScreen() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            Router.getInstance().setInterceptor(new UrlInterceptor());
            Robolectric.buildActivity(MainActivity.class).setup();
            ShadowLooper.idleMainLooper();
            // Intents from the main screen's setup are dropped, so next sees only what the link
            // starts.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            link(TEMPLATE_LINK + "102");
            assertShowsTemplate("动感卡点");
        } finally {
            server.stop();
        }
    }

    @Test
    public void coldDeepLinkGoesToLaunchWithUri() {
        // no activity of the app has started (earlier tests in this sandbox leave one behind)
        com.syridor.base.application.ActivityTracker.setStartedActivity(null);
        List<RouterRequest> routes = new ArrayList<>();
        // Records each request without following it.
        Router.getInstance().setInterceptor(routes::add);
        String link = "candy://shenggu.duoduo/app/main?tab=2";
        SchemeFilterActivity activity = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Exactly one request: the launch route, carrying the full original link in its extras.
        assertEquals(1, routes.size());
        assertEquals(RouterPaths.AppRoutes.LAUNCH_PATH, routes.get(0).getPath());
        assertEquals(link, routes.get(0).getExtras().getString(RouterPaths.RouterExtraKeys.EXTRA_URI));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webLinkOpensWebPageWithItsUrl() {
        // The interceptor rewrites an https path in place to the web view route and keeps the url
        // in the request's extras.
        RouterRequest request = RouterRequest.builder().withPath("https://example.com/help").build();
        new UrlInterceptor().intercept(request);
        assertEquals(RouterPaths.AppRoutes.WEBVIEW_PATH, request.getPath());
        // The page is built from the rewritten request's extras, as the router would pass them.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.example.clipapp", WebViewActivity.class.getName())
                .putExtras(request.getExtras());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://example.com/help", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
