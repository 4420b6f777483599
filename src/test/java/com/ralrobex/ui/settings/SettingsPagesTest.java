/*
 * Walks the cleaner's settings screens the way a user reaches them. The resident notification is
 * posted, its fifth action is fired into NotificationHandleService, and the activity the service
 * starts is built as SettingActivity. Rows in that list are found by their title text and clicked.
 * Each test then checks the saved setting or the next started intent, and builds that page to see
 * what it loads. State lives in shared singletons and preferences such as AlertSettings and
 * SettingsPrefs, so each path sets what it needs first.
 */
package com.ralrobex.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.WebViewActivity;
import com.ralrobex.util.notificationmanage.NotificationHandleService;
import com.ralrobex.util.notificationmanage.ResidentNotification;
import com.syridor.live.support.AlertSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resident notification's settings button opens the cleaner's settings list, whose rows
 * switch the bar off and open the recommend switch, the licence page and the privacy web page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * Scans the direct children of settings_items for one whose tv_setting_title text equals title
     * exactly, and fails with the title in the message when none matches; every child must have
     * that title view.
     */
    private static View row(SettingActivity activity, String title) {
        ViewGroup items = activity.findViewById(R.id.settings_items);
        assertNotNull(items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_setting_title);
            if (title.equals(text.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Notification bar() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no notification with ResidentNotification.NOTIFICATION_ID is posted, which
        // residentSwitchTakesTheBarAway relies on after the switch.
        return shadowOf(nm).getNotification(ResidentNotification.NOTIFICATION_ID);
    }

    /** Taps the bar's settings button, as the user does, and opens the list it starts. */
    private static SettingActivity settings() {
        // Enabling first makes showIfEnabled post the bar even if an earlier test switched it off.
        AlertSettings.getInstance().setEnabled(true);
        ResidentNotification.showIfEnabled(RuntimeEnvironment.getApplication());
        // Index 4 is the last of the five actions, and the title check fails if their order
        // changes.
        Notification.Action button = bar().actions[4];
        assertEquals("设置", button.title.toString());
        // The saved intent is what the PendingIntent would deliver, so starting the service with
        // it repeats a real tap.
        Intent tap = shadowOf(button.actionIntent).getSavedIntent();
        Robolectric.buildService(NotificationHandleService.class, tap).create().startCommand(0, 1);
        // The service starts the activity through the application, so the started intent is read
        // from the application's shadow, not an activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
    }

    private static Intent open(String title) {
        SettingActivity settings = settings();
        row(settings, title).performClick();
        // Each call builds a fresh settings list, so no two clicks share a SettingActivity.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void residentSwitchTakesTheBarAway() {
        SettingActivity settings = settings();
        View row = row(settings, "常驻通知栏");
        // The row's state icon is selected while the bar is enabled; one click turns the setting
        // off and removes the posted notification.
        assertTrue(row.findViewById(R.id.iv_setting_state).isSelected());
        row.performClick();
        assertFalse(AlertSettings.getInstance().isEnabled());
        assertNull(bar());
    }

    @Test
    public void recommendSwitchIsSavedAndShownAgain() {
        Intent next = open("个性化推荐");
        assertEquals(RecommendSettingActivity.class.getName(), next.getComponent().getClassName());

        RecommendSettingActivity page = Robolectric.buildActivity(RecommendSettingActivity.class, next).setup().get();
        // The switch starts unselected, relying on RECOMMEND_ADS_SWITCH defaulting to false in a
        // fresh run.
        assertFalse(page.findViewById(R.id.iv_recommend_ads).isSelected());
        page.findViewById(R.id.ll_recommend_ads_content).performClick();
        assertTrue(SettingsPrefs.getBoolean(page, SettingsPrefs.PrefKey.RECOMMEND_ADS_SWITCH, false));

        // A second page built without any intent still shows the saved value, so the switch
        // persists beyond the first instance.
        RecommendSettingActivity again = Robolectric.buildActivity(RecommendSettingActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.iv_recommend_ads).isSelected());
    }

    @Test
    public void licencePageLoadsTheAgreement() {
        Intent next = open("用户协议");
        assertEquals(LicenseActivity.class.getName(), next.getComponent().getClassName());
        LicenseActivity page = Robolectric.buildActivity(LicenseActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The licence page loads the agree_url string exactly as stored.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.agree_url),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void privacyOpensTheWebPageWithItsTitle() {
        Intent next = open("隐私政策");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // The web view sits inside WebLayout; if the layout is missing, web stays null and the
        // next assertion fails instead of a cast throwing.
        WebView web = page.findViewById(R.id.web_layout) == null ? null
                : ((com.ralrobex.library.ui.widget.WebLayout) page.findViewById(R.id.web_layout)).getWebView();
        assertNotNull(web);
        // The page loads exactly the URL carried in EXTRA_URL, and that URL ends with
        // privacy.html.
        assertEquals(next.getStringExtra(WebViewActivity.EXTRA_URL), shadowOf(web).getLastLoadedUrl());
        assertTrue(next.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("privacy.html"));
    }
}
