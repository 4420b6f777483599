/*
 * Posts the resident notification with AlertSettings enabled and fires its content, action and
 * delete PendingIntents into NotificationHandleService, as the system would. tap checks that each
 * PendingIntent targets a service, runs the service with the saved intent and returns the activity
 * it started, or null. The tests then read the codes the service puts in the notification and
 * navigation_key extras. forgetStartedActivities empties ActivityTracker2's list first because
 * that list is shared across test classes.
 */
package com.ralrobex.util.notificationmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.ui.navigation.NavigationActivity;
import com.syridor.live.support.ActivityTracker2;
import com.syridor.live.support.AlertSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resident notification's buttons start NotificationHandleService, which opens the
 * cleaner with the screen code of each action.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Null when no notification with NOTIFICATION_ID is posted.
     */
    private Notification posted() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(ResidentNotification.NOTIFICATION_ID);
    }

    private Intent tap(PendingIntent pi) {
        Intent intent = shadowOf(pi).getSavedIntent();
        assertTrue(shadowOf(pi).isServiceIntent());
        Robolectric.buildService(NotificationHandleService.class, intent).create().startCommand(0, 1);
        // The next started activity is read from the application, so an action that starts nothing
        // yields null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Activities other test classes left started in this JVM do not count as a running app. */
    @Before
    public void forgetStartedActivities() {
        ActivityTracker2.getInstance().getStartedActivities().clear();
    }

    @Test
    public void spaceButtonOpensTheCleanerOnTheSpaceTab() {
        AlertSettings.getInstance().setEnabled(true);
        ResidentNotification.showIfEnabled(app);
        Notification n = posted();
        assertNotNull(n);
        // Five actions are expected, and index 2 is identified by its title before its intent is
        // fired.
        assertEquals(5, n.actions.length);
        assertEquals("空间", n.actions[2].title.toString());

        Intent opened = tap(n.actions[2].actionIntent);
        assertEquals(NavigationActivity.class.getName(), opened.getComponent().getClassName());
        // The space action carries code 12 in notification, the from-notification flag and
        // navigation key 3.
        assertEquals(12, opened.getIntExtra("notification", -1));
        assertTrue(opened.getBooleanExtra(NotificationHandleService.FROM_NOTIFICATION_EXTRA, false));
        assertEquals(3, opened.getIntExtra("navigation_key", -1));
    }

    @Test
    public void tappingTheEntryCleansAndAccelerateHasItsCode() {
        AlertSettings.getInstance().setEnabled(true);
        ResidentNotification.showIfEnabled(app);
        Notification n = posted();

        Intent clean = tap(n.contentIntent);
        // The content intent carries code 1, and the action at index 1 carries code 10.
        assertEquals(1, clean.getIntExtra("notification", -1));

        Intent accelerate = tap(n.actions[1].actionIntent);
        assertEquals(10, accelerate.getIntExtra("notification", -1));
    }

    @Test
    public void cancelOpensNothingAndSwitchOffRemovesTheBar() {
        AlertSettings.getInstance().setEnabled(true);
        ResidentNotification.showIfEnabled(app);
        // The delete intent still runs through the service but starts no activity.
        assertNull(tap(posted().deleteIntent));

        AlertSettings.getInstance().setEnabled(false);
        // With the setting off, showIfEnabled leaves no bar posted, even though one was posted
        // just before.
        ResidentNotification.showIfEnabled(app);
        assertNull(posted());
    }
}
