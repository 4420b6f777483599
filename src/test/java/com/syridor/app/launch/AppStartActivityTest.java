/*
 * Drives the launch screen through Robolectric with the router intercepted, so navigation is
 * recorded as paths instead of starting screens. Consent is checked through the stored
 * privacy_status and the application's static initialized flag. Each test calls launch first,
 * which resets static state an earlier test may have left and builds the activity up to resumed;
 * click then acts on whichever dialog was shown last. The server test starts the API server before
 * launching, so the config request made after agreeing has something to answer it.
 */
package com.syridor.app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.syridor.app.R;
import com.syridor.app.privacy.PrivacyConfigManager;
import com.syridor.base.application.RealApplicationLike;
import com.syridor.base.router.Router;
import com.syridor.live.support.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The launch screen asks for consent on a fresh install; agree and decline. */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    /**
     * Gives each server-backed test a fresh data folder, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Filled by the router interceptor that launch installs; an empty list means no navigation
     * happened.
     */
    private final List<String> routes = new ArrayList<>();

    private ActivityController<AppStartActivity> launch() throws Exception {
        // the app's statics outlive one test in Robolectric's sandbox, unlike a real process
        setStatic(RealApplicationLike.class, "initialized", false);
        // A fresh empty map, so stored values such as privacy_status from an earlier test are not
        // read back.
        setStatic(PrefsUtil.class, "cacheMap", new HashMap<>());
        // Cleared so the privacy config manager is not reused from an earlier test.
        setStatic(PrivacyConfigManager.class, "instance", null);
        // Installed before setup, so the route taken once consent is given is recorded rather than
        // followed.
        Router.getInstance().setInterceptor(request -> routes.add(request.getPath()));
        return Robolectric.buildActivity(AppStartActivity.class).setup();
    }

    /**
     * Writes a private static field by reflection; passing null as the target works only for
     * static fields, and getDeclaredField throws if the name does not match exactly.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Presses a button on the latest dialog, then runs the main looper so work the click posts
     * (dismissal, a follow-up dialog, finishing) happens before the caller asserts; returns the
     * pressed dialog so callers can compare it with the next one.
     */
    private static Dialog click(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static boolean initialized() throws Exception {
        Field field = RealApplicationLike.class.getDeclaredField("initialized");
        field.setAccessible(true);
        return field.getBoolean(null);
    }

    @Test
    public void freshInstallShowsPrivacyDialog() throws Exception {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The default of 0 makes a missing value read as no consent, so this passes whether the
        // key is absent or stored as 0.
        assertEquals(0, PrefsUtil.getInt("privacy_status", 0));
        assertFalse(initialized());
    }

    @Test
    public void agreeStoresConsentInitsAndOpensMain() throws Exception {
        ActivityController<AppStartActivity> controller = launch();
        click(R.id.dialog_positive);
        assertEquals(1, PrefsUtil.getInt("privacy_status", 0));
        assertTrue(initialized());
        // Exactly one route, the main screen, compared through the list's printed form.
        assertEquals("[/app/main]", routes.toString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void agreeFetchesConfigFromTheApiServer() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            launch();
            click(R.id.dialog_positive);
            // Polls for up to ten seconds, idling the main looper between 50 ms sleeps so the
            // network answer's callback can store the config.
            long end = System.currentTimeMillis() + 10_000;
            while (PrefsUtil.getString("key_privacy_config", "").isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(PrefsUtil.getString("key_privacy_config").contains("privacyVersion"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void declineShowsWarningThenLeaves() throws Exception {
        ActivityController<AppStartActivity> controller = launch();
        // The first decline does not leave; it brings up a second, different dialog whose negative
        // button is pressed next.
        Dialog privacy = click(R.id.dialog_negative);
        assertFalse(controller.get().isFinishing());
        Dialog warning = click(R.id.dialog_negative);
        assertNotSame(privacy, warning);
        assertTrue(controller.get().isFinishing());
        // After two declines consent is still 0 and nothing was routed.
        assertEquals(0, PrefsUtil.getInt("privacy_status", 0));
        assertTrue(routes.isEmpty());
    }
}
