/*
 * Posts the app's single ongoing notification. The singleton keeps the application context, and
 * schedule() builds the channel, the tap PendingIntent and the notification in that order. The tap
 * sends an explicit broadcast to the receiver class passed in. Calling schedule() again replaces
 * the same entry, because the notification id is fixed.
 */
package com.syridor.live.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The app's resident notification: one ongoing entry whose tap broadcasts
 * "Notification_Action_Permanent" to the receiver the caller names (it opens the app).
 */
public final class NotificationScheduler {

    public static final String ACTION_PERMANENT = "Notification_Action_Permanent";
    public static final String CHANNEL_ID = "resident";
    public static final int NOTIFICATION_ID = 1001;

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile NotificationScheduler instance;

    private final Context context;

    private NotificationScheduler(Context context) {
        // Keeps the application context only, so an activity passed in is not held. The context
        // from the first call is the one kept.
        this.context = context.getApplicationContext();
    }

    public static NotificationScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationScheduler.class) {
                if (instance == null) {
                    instance = new NotificationScheduler(context);
                }
            }
        }
        return instance;
    }

    /** Posts (or refreshes) the resident notification; a failure to post is only logged. */
    public void schedule(Class<? extends BroadcastReceiver> receiver) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            // Channels exist from Android O on. Creating a channel with an id that already exists
            // does not add a second channel, so each call is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_LOW));
            }
            Intent intent = new Intent(context, receiver).setAction(ACTION_PERMANENT);
            // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for this receiver
            // and action, and updates its extras.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists from Android M on; newer platform versions require a
                // mutability flag.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent tap = PendingIntent.getBroadcast(context, 0, intent, flags);
            CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(appName)
                    .setContentText(appName)
                    .setContentIntent(tap)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .build();
            // The fixed id makes each call replace the previous notification instead of adding
            // another.
            manager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
