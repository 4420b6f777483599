/*
 * Tests the recommended-template popup TemplateOutsideActivity and the timing rules around it.
 * setUp makes the Router record every RouterRequest into routes, resets the preference keys the
 * popup reads and writes, and clears ActivityTracker's process-wide state so that no app page
 * counts as visible. The popup is fed a JSON entity through the push_entity extra, and its taps
 * are checked through the last recorded route or the next started activity. One test runs the
 * whole path with ApiServer: MainActivity fetches the list, an unlock broadcast in the background
 * starts the popup, and its tap opens LikeDetailActivity. The last test checks CheckShowHelper's
 * minute interval.
 */
package com.syridor.template.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.syridor.app.main.MainActivity;
import com.syridor.app.person.SettingActivity;
import com.syridor.base.application.ActivityTracker;
import com.syridor.base.router.Router;
import com.syridor.base.router.RouterRequest;
import com.syridor.base.router.UrlInterceptor;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.JsonUtils;
import com.syridor.live.support.PrefsUtil;
import com.syridor.template.R;
import com.syridor.template.detail.LikeDetailActivity;
import com.xs.ads.receive.CheckShowHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

/** The out-of-app recommended template (/template/service, TemplateOutsideActivity). */
@RunWith(RobolectricTestRunner.class)
public class TemplateOutsideTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<RouterRequest> routes = new ArrayList<>();

    @Before
    public void setUp() {
        // With routes::add as the interceptor, navigation is recorded instead of performed, so
        // tests read the last request. The end-to-end test puts a UrlInterceptor back.
        Router.getInstance().setInterceptor(routes::add);
        PrefsUtil.putBoolean("os_template_showed", false);
        PrefsUtil.putLong("outside_last_show_time", 0);
        PrefsUtil.putInt("recommend_last_template", 0);
        PrefsUtil.putInt("app_template_delay_show", 0);
        // isReadyShowDialog is a static flag that outlives a test, so it is reset together with
        // the preferences.
        CheckShowHelper.isReadyShowDialog = false;
        // the trackers are process-wide; Robolectric keeps them from one test to the next
        ActivityTracker.setVisibleActivity(null);
        ActivityTracker.setStartedActivity(null);
        ActivityTracker.setResumedActivity(null);
        ActivityTracker.getActivities().clear();
    }

    /**
     * Builds the entity the popup parses; id 42 and its name are what the tests assert on, and
     * every caller here passes an empty cover.
     */
    private static String entityJson(String cover) {
        return "{\"id\":42,\"name\":\"海边日落\",\"time\":0,\"coverLinkType\":2,\"dynamicCoverLink\":\"" + cover + "\"}";
    }

    /**
     * Turns AdManager2's cloud switch on with the given adShowInterval, which
     * pagesKeepTheConfiguredMinutesApart shows is counted in minutes. An existing config is edited
     * in place, so its other fields are kept. requestId is set to the ad SDK's app id, which is
     * only available after the init call on the first line.
     */
    private void switchOn(int adShowInterval) {
        com.syridor.live.support.SdkInitializer.init(); // the start-up task gives the ad layer the app id the config must name
        AdManager2 manager = AdManager2.getInstance(app);
        CloudSwitchConfig config = manager.getSwitchConfig() != null ? manager.getSwitchConfig() : new CloudSwitchConfig();
        config.switchX = 1;
        config.adShowInterval = adShowInterval;
        config.requestId = com.syridor.adconfig.AdSdkManager.getCsjAppId();
        manager.setSwitchConfig(config);
    }

    @Test
    public void popupOpensTheTemplateThroughTheLaunchScreen() {
        Intent intent = new Intent(app, TemplateOutsideActivity.class).putExtra("push_entity", entityJson(""));
        TemplateOutsideActivity popup = Robolectric.buildActivity(TemplateOutsideActivity.class, intent).setup().get();
        // Opening the popup shows the entity's name in the title view and stores its id 42 under
        // recommend_last_template.
        assertEquals("海边日落", ((TextView) popup.findViewById(R.id.dialog_template_title)).getText().toString());
        assertEquals(42, PrefsUtil.getInt("recommend_last_template", 0));

        // The use button finishes the popup, sets os_template_showed, and routes to /app/launch
        // with the detail URI in the uri extra, so the template is opened through the launch
        // screen.
        popup.findViewById(R.id.dialog_template_use).performClick();
        assertTrue(popup.isFinishing());
        assertTrue(PrefsUtil.getBoolean("os_template_showed", false));
        RouterRequest request = routes.get(routes.size() - 1);
        assertEquals("/app/launch", request.getPath());
        assertEquals("candy://shenggu.duoduo/template/detail?templateId=42", request.getExtras().getString("uri"));
    }

    @Test
    public void popupShowsOnlyOnceAndNeverOverTheApp() {
        // First case: once os_template_showed is set, the popup finishes as soon as it is created.
        // Second case: with the flag cleared but SettingActivity set up and tracked, the popup
        // again finishes, and recommend_last_template stays 0 because it was never shown.
        PrefsUtil.putBoolean("os_template_showed", true);
        Intent intent = new Intent(app, TemplateOutsideActivity.class).putExtra("push_entity", entityJson(""));
        assertTrue(Robolectric.buildActivity(TemplateOutsideActivity.class, intent).setup().get().isFinishing());

        PrefsUtil.putBoolean("os_template_showed", false);
        Robolectric.buildActivity(SettingActivity.class).setup();
        TemplateOutsideActivity popup = Robolectric.buildActivity(TemplateOutsideActivity.class, intent).setup().get();
        assertTrue(popup.isFinishing());
        assertEquals(0, PrefsUtil.getInt("recommend_last_template", 0));
    }

    @Test
    public void listFetchedAtStartShowsThePopupOnUnlockInTheBackgroundAndItsTapOpensTheTemplate() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            // An empty stored list is what the loop below waits on; it ends once MainActivity's
            // start has stored a fetched list.
            PrefsUtil.putString("recommend_template_list", "");
            switchOn(1);
            // The real UrlInterceptor is restored so that the popup's tap actually starts
            // LikeDetailActivity instead of being recorded.
            Router.getInstance().setInterceptor(new UrlInterceptor());

            // the main screen's start fetches the list and runs the desk check: the app is in front, the popup waits
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Up to 100 rounds of idling plus a 50 ms sleep, roughly five seconds, give the
            // network fetch time to land.
            for (int i = 0; i < 100 && PrefsUtil.getString("recommend_template_list", "").isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(PrefsUtil.getString("recommend_template_list", "").contains("\"time\""));
            // Activities started by MainActivity are discarded, so the next started activity can
            // only come from the unlock.
            shadowOf(app).clearNextStartedActivities();

            // the app goes to the background; the next unlock gives the popup its turn
            main.pause().stop();
            // ACTION_USER_PRESENT is the system's unlock broadcast. With MainActivity paused and
            // stopped, the app is in the background and the popup is allowed to start.
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            Intent started = null;
            for (int i = 0; i < 100 && started == null; i++) {
                ShadowLooper.idleMainLooper();
                started = shadowOf(app).getNextStartedActivity();
                if (started == null) {
                    Thread.sleep(50);
                }
            }
            assertNotNull(started);
            assertEquals(TemplateOutsideActivity.class.getName(), started.getComponent().getClassName());
            // The entity is parsed back from the extra, so the final check follows whichever
            // template the server's list supplied instead of a fixed id.
            OutsideTimerEntity shown = JsonUtils.fromJson(started.getStringExtra("push_entity"), OutsideTimerEntity.class);

            // its tap opens that template's page over the app left in the background
            Robolectric.buildActivity(TemplateOutsideActivity.class, started).setup().get()
                    .findViewById(R.id.dialog_template_use).performClick();
            Intent detail = shadowOf(app).getNextStartedActivity();
            assertEquals(LikeDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The detail page receives the id as a String extra named templateId.
            assertEquals(String.valueOf(shown.id), detail.getStringExtra("templateId"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pagesKeepTheConfiguredMinutesApart() {
        switchOn(5);
        // setUp stored 0 as the last show time, so no limit applies at first. updateShowTime
        // stamps the current time, which falls inside the 5-minute interval, while a stamp 6
        // minutes back falls outside it.
        assertFalse(CheckShowHelper.isInLimitPeriod());
        CheckShowHelper.updateShowTime();
        assertTrue(CheckShowHelper.isInLimitPeriod());
        PrefsUtil.putLong("outside_last_show_time", System.currentTimeMillis() - 6 * 60_000L);
        assertFalse(CheckShowHelper.isInLimitPeriod());

        switchOn(0); // under one minute counts as one
        // A stamp 30 seconds back is still inside the one-minute floor that an interval of 0
        // becomes, so the limit holds.
        PrefsUtil.putLong("outside_last_show_time", System.currentTimeMillis() - 30_000L);
        assertTrue(CheckShowHelper.isInLimitPeriod());
    }
}
