/*
 * Builds and posts the single ongoing notification. buildItems fixes the order of the buttons, and
 * each button is a PendingIntent to NotificationHandleService carrying an action and a position
 * extra. The content tap reuses the first item's intent, and the delete intent sends the cancel
 * action. showIfEnabled is the only entry point: it posts or refreshes the notification when
 * AlertSettings is on and cancels it when it is off. Calling it again replaces the same
 * notification in place.
 */
package com.ralrobex.util.notificationmanage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralrobex.R;
import com.syridor.live.support.AlertSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The cleaner's resident notification bar: one ongoing entry whose buttons start
 * NotificationHandleService with its actions (clean, accelerate, space, CPU cool, settings);
 * tapping the entry itself cleans, swiping it away reports the cancel. Shown only while the alert
 * switch (AlertSettings) is on.
 */
public final class ResidentNotification {

    /**
     * The channel is created under this id on Android O and later, and the builder must use the
     * same id.
     */
    public static final String CHANNEL_ID = "clean_resident";
    /**
     * The same id is used by both notify and cancel, so each post replaces the previous one and
     * cancel removes it.
     */
    public static final int NOTIFICATION_ID = 2001;
    private static final String EVENT_TYPE = "residentNotification";

    private ResidentNotification() {
    }

    /** The bar's entries, in the order they are shown. */
    static List<NotificationItem> buildItems(Context context) {
        // Item 0 is the clean entry, and showIfEnabled also uses it as the content tap, so it must
        // stay first.
        List<NotificationItem> items = new ArrayList<>();
        items.add(new NotificationItem(R.drawable.resident_notification_clean,
                handleIntent(context, NotificationHandleService.ACTION_CLEAN, "clean"),
                context.getString(R.string.resident_notification_clean)));
        items.add(new NotificationItem(R.drawable.resident_notification_accelerate,
                handleIntent(context, NotificationHandleService.ACTION_ACCELERATE, "accelerate"),
                context.getString(R.string.resident_notification_accelerate)));
        items.add(new NotificationItem(R.drawable.resident_notification_space,
                handleIntent(context, NotificationHandleService.ACTION_SPACE, "space"),
                context.getString(R.string.resident_notification_space)));
        items.add(new NotificationItem(R.drawable.resident_notification_cpu_cool,
                handleIntent(context, NotificationHandleService.ACTION_CPU_COOL, "cpu_cool"),
                context.getString(R.string.resident_notification_cpu_cool)));
        items.add(new NotificationItem(R.drawable.resident_notification_settings,
                handleIntent(context, NotificationHandleService.ACTION_NOTIFICATION_SETTINGS, "settings"),
                context.getString(R.string.resident_notification_settings)));
        return items;
    }

    /**
     * Every entry names the same service component and differs only in its action and extras. The
     * position extra says which control was used.
     */
    static Intent handleIntent(Context context, String action, String position) {
        Intent intent = new Intent(context, NotificationHandleService.class);
        intent.setAction(action);
        intent.putExtra("key_event_type", EVENT_TYPE);
        intent.putExtra("key_event_position", position);
        return intent;
    }

    private static PendingIntent servicePending(Context context, int requestCode, Intent intent) {
        // With FLAG_UPDATE_CURRENT, reposting updates the extras of a PendingIntent that already
        // exists instead of keeping the old ones.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23. Apps targeting API 31 or later must declare
        // mutability, or creating the PendingIntent throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    /**
     * Posts (or refreshes) the bar when the alert switch is on; cancels it otherwise.
     */
    public static void showIfEnabled(Context context) {
        if (context == null) {
            return;
        }
        // The application context is used so the notification and its intents do not hold the
        // caller.
        Context app = context.getApplicationContext();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // When the switch is off, the notification is removed and nothing is built.
        if (!AlertSettings.getInstance().isEnabled()) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Creating a channel that already exists does not duplicate it, so this is safe to repeat
        // on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    app.getString(R.string.ongoing_notification_title), NotificationManager.IMPORTANCE_LOW));
        }
        List<NotificationItem> items = buildItems(app);
        // Request codes keep each PendingIntent separate, since the content tap and the clean
        // button have the same intent. The content tap uses 0, the buttons use 1 to 5, and the
        // delete intent uses items.size() + 1, which is 6. setOnlyAlertOnce keeps refreshes quiet.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(R.drawable.resident_notification_clean)
                .setContentTitle(app.getString(R.string.ongoing_notification_title))
                .setContentIntent(servicePending(app, 0, items.get(0).intent))
                .setDeleteIntent(servicePending(app, items.size() + 1,
                        handleIntent(app, NotificationHandleService.ACTION_CLEAN_CANCELED, "cancel")))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        // The request code is i + 1, so no button collides with the content intent at 0.
        for (int i = 0; i < items.size(); i++) {
            NotificationItem item = items.get(i);
            builder.addAction(item.iconId, item.title, servicePending(app, i + 1, item.intent));
        }
        Notification notification = builder.build();
        // A runtime failure from notify is printed and not thrown, so the caller carries on.
        try {
            manager.notify(NOTIFICATION_ID, notification);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
