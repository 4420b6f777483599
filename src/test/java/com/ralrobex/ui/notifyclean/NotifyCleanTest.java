/*
 * Grants notification-listener access through the secure setting, creates NotificationCleanService
 * and feeds it StatusBarNotifications directly. It then checks what NotifyCleanManager keeps and
 * what the clean screen shows. Notifications travel from post into the service, then into the
 * manager's shared list, and from there to NotifyCleanDetailActivity's list, so setUp clears that
 * list before each test. Access, the clean preference, the white list, and whether a notification
 * is ongoing or the app's own decide whether a posted notification is kept.
 */
package com.ralrobex.ui.notifyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;

import com.ralrobex.R;
import com.ralrobex.util.CleanPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * With notification access granted, notifications other apps post are taken by the listener
 * and listed on the clean screen; the clean empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyCleanTest {

    private Application app;
    private NotificationCleanService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Access is granted by listing this package's service as package/class in
        // enabled_notification_listeners. Writing an empty string here, as the last test does,
        // takes access away.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationCleanService.class.getName());
        CleanPreferences.setEnableCleanNotification(true);
        // NotifyCleanManager is a single shared instance, so notifications from earlier tests are
        // cleared first.
        NotifyCleanManager.getInstance().getNotifications().clear();
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        shop.applicationInfo = new ApplicationInfo();
        shop.applicationInfo.packageName = "com.example.shop";
        // This label is what the list shows as the app name, asserted as Shop below.
        shop.applicationInfo.nonLocalizedLabel = "Shop";
        shadowOf(app.getPackageManager()).installPackage(shop);
        // the system page that grants notification access
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.NotificationAccessSettings";
        // Gives the notification-listener settings intent an activity to resolve to, a system
        // settings page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), settings);
        service = Robolectric.buildService(NotificationCleanService.class).create().get();
        // The service is told it is connected before any notification is posted to it.
        service.onListenerConnected();
    }

    private StatusBarNotification post(String pkg, int id, String title, boolean ongoing) {
        Notification n = new Notification.Builder(app, "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText("text " + id)
                .setOngoing(ongoing)
                .build();
        // The tag is null and the id tells entries from the same package apart; the post time is
        // the current wall-clock time.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 1000, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis());
        // Calls the listener directly, through the same entry point the system would use.
        service.onNotificationPosted(sbn);
        return sbn;
    }

    @Test
    public void postedNotificationsAreListedOnTheCleanScreen() {
        post("com.example.shop", 1, "Sale today", false);
        post("com.example.shop", 2, "Coupon", false);

        // the home tab's link (notification code 3) opens the clean with entrance 1
        NotifyCleanManager.openNotifyClean(app, NotifyCleanDetailActivity.ENTRANCE_NOTIFICATION, false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyCleanDetailActivity.class.getName(), next.getComponent().getClassName());

        NotifyCleanDetailActivity activity = Robolectric.buildActivity(NotifyCleanDetailActivity.class, next).setup().get();
        // Advances the main looper by 2 seconds so delayed loading of the list has run before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = activity.findViewById(R.id.listNotification);
        assertNotNull(list);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The adapter may also hold rows that are not NotificationInfo; only NotificationInfo
            // rows are collected.
            if (item instanceof NotificationInfo) {
                titles.add(((NotificationInfo) item).title.toString());
                assertEquals("Shop", ((NotificationInfo) item).appName);
            }
        }
        // The titles are sorted because the test checks which ones are present, not the order the
        // screen lists them in.
        Collections.sort(titles);
        assertEquals("[Coupon, Sale today]", titles.toString());

        activity.findViewById(R.id.btnNotificationClean).performClick();
        // Five seconds of looper time lets the clean run to its end before the manager's list is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(NotifyCleanManager.getInstance().getNotifications().isEmpty());
    }

    @Test
    public void ongoingOwnAndWhitelistedNotificationsStay() {
        CleanPreferences.addNotificationCleanWhitelist(Collections.singletonList("com.example.music"));
        post("com.example.player", 1, "Playing", true);
        post(app.getPackageName(), 2, "Own", false);
        post("com.example.music", 3, "New album", false);
        // An ongoing notification, one from this app and one from a white-listed package are all
        // left out of the list.
        assertTrue(NotifyCleanManager.getInstance().getNotifications().isEmpty());

        // With the clean preference off, even an ordinary app's notification is not collected.
        CleanPreferences.setEnableCleanNotification(false);
        post("com.example.shop", 4, "Off", false);
        assertTrue(NotifyCleanManager.getInstance().getNotifications().isEmpty());
    }

    @Test
    public void withoutAccessTheGuideOpens() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        NotifyCleanManager.openNotifyClean(app, NotifyCleanDetailActivity.ENTRANCE_NOTIFICATION, false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getComponent().getClassName().isEmpty());
    }
}
