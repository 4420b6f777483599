/*
 * Watches notifications posted by other apps and, when shouldIntercept allows, turns each one into
 * a NotificationInfo, hands it to NotifyCleanManager and cancels it from the status bar. The
 * system drives the lifecycle: creation and connection publish the instance and set the static
 * flags, and connection also sweeps the notifications already showing. Disconnection and
 * destruction clear isRunning and report the service as unbound to the manager. The static helpers
 * reach the live service through the instance field and act only while isRunning is true.
 */
package com.ralrobex.ui.notifyclean;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.ralrobex.ui.settings.SettingsPrefs;
import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.AppContext;

import java.util.Set;

/**
 * The notification listener of the notification clean: once the user grants access, every
 * clearable notification another app posts is taken out of the status bar and kept in
 * NotifyCleanManager, where the clean screen lists it. Packages on the clean whitelist are left
 * alone, and nothing is taken while the clean switch is off.
 */
public class NotificationCleanService extends NotificationListenerService {

    /** True while the system has this listener connected. */
    public static volatile boolean isRunning;
    /** True once the listener has connected at least once in this process. */
    public static volatile boolean serviceReady;

    /**
     * Lets the static helpers reach the live service. onDestroy clears it only while it still
     * points at this object, so a newer instance that has already replaced it is kept.
     */
    private static volatile NotificationCleanService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so the static helpers stop using this service before it
        // goes away.
        isRunning = false;
        if (instance == this) {
            instance = null;
        }
        NotifyCleanManager.getInstance().setBound(false);
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Set again on connection, so the stored instance is the one the system connected.
        instance = this;
        isRunning = true;
        serviceReady = true;
        NotifyCleanManager.getInstance().setBound(true);
        // What is already in the status bar is taken too.
        try {
            // A RuntimeException during the sweep is printed and dropped, so the flags and the
            // bound state set above stay in place.
            StatusBarNotification[] active = getActiveNotifications();
            if (active != null) {
                for (StatusBarNotification sbn : active) {
                    intercept(sbn);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListenerDisconnected() {
        // The flag is cleared before super, so clearActiveNotifications and ensureRunning see the
        // disconnect immediately.
        isRunning = false;
        NotifyCleanManager.getInstance().setBound(false);
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Newly posted notifications take the same path as the sweep on connection.
        intercept(sbn);
    }

    /**
     * Takes one notification when the clean is on and it may be taken; true when it was taken.
     */
    boolean intercept(StatusBarNotification sbn) {
        // A notification that fails any rule in shouldIntercept is left showing, and false is
        // returned.
        if (!shouldIntercept(this, sbn)) {
            return false;
        }
        NotificationInfo info = toInfo(this, sbn);
        // The record is stored before the cancel, so a failed cancel leaves the notification both
        // in the kept list and in the status bar.
        NotifyCleanManager.getInstance().addNotification(info);
        try {
            // A RuntimeException from the cancel is printed, and the method still reports the
            // notification as taken.
            cancelNotification(sbn.getKey());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Runs after every taken notification, so the count is current after each one.
        refreshService();
        return true;
    }

    static boolean shouldIntercept(Context context, StatusBarNotification sbn) {
        // Null input, or a StatusBarNotification without a Notification, is never taken.
        if (sbn == null || sbn.getNotification() == null) {
            return false;
        }
        // The clean switch is checked before any per-notification rule, so turning it off stops
        // all interception.
        if (!CleanPreferences.isEnableCleanNotificationOn()) {
            return false;
        }
        String pkg = sbn.getPackageName();
        // Empty package names and this app's own notifications are skipped, so the cleaner never
        // removes its own.
        if (TextUtils.isEmpty(pkg) || pkg.equals(context.getPackageName())) {
            return false;
        }
        // Ongoing ones (music, calls, downloads) can't be cleared.
        if (!sbn.isClearable() || (sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
            return false;
        }
        Set<String> whitelist = SettingsPrefs.getWhitelist();
        // A null whitelist exempts nothing; a package listed in it is always left alone.
        return whitelist == null || !whitelist.contains(pkg);
    }

    /**
     * Builds the record the clean screen lists. The title and text keep their defaults when the
     * notification has no extras.
     */
    static NotificationInfo toInfo(Context context, StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        NotificationInfo info = new NotificationInfo();
        info.packageName = sbn.getPackageName();
        info.postTime = sbn.getPostTime();
        // The content intent is copied across, so the kept record still carries the notification's
        // tap action.
        info.pendingIntent = notification.contentIntent;
        Bundle extras = notification.extras;
        if (extras != null) {
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            // A missing title or text becomes an empty string, so both are non-null whenever
            // extras exist.
            info.title = title == null ? "" : title;
            info.text = text == null ? "" : text;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Looked up with no flags; a package that is no longer installed throws
            // NameNotFoundException.
            ApplicationInfo appInfo = pm.getApplicationInfo(info.packageName, 0);
            info.appName = String.valueOf(pm.getApplicationLabel(appInfo));
            Drawable icon = pm.getApplicationIcon(appInfo);
            // Only bitmap-backed icons are stored; any other drawable type leaves info.icon unset.
            if (icon instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                info.icon = bitmap;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // When any lookup fails, the app name falls back to the package name, even if the
            // label had already been set.
            info.appName = info.packageName;
        }
        return info;
    }

    /**
     * Brings the listener's view of the kept list up to date (the count the screens read).
     */
    public static void refreshService() {
        NotifyCleanManager.getInstance().updateCount();
    }

    /**
     * Asks the system to bind the listener again when it is not connected although access is
     * granted.
     */
    public static void ensureRunning() {
        // A rebind is requested only while the listener is not connected, and only when an
        // application context is available.
        if (!isRunning) {
            Context context = AppContext.getContext();
            if (context != null) {
                NotifyCleanManager.getInstance().rebindService(context);
            }
        }
    }

    /**
     * Removes whatever clearable notifications of other apps are still in the status bar.
     */
    public static void clearActiveNotifications() {
        // Read once into a local, so a concurrent onDestroy that clears the field cannot change
        // the service in the middle of the sweep.
        NotificationCleanService service = instance;
        if (service == null || !isRunning) {
            return;
        }
        try {
            StatusBarNotification[] active = service.getActiveNotifications();
            if (active == null) {
                return;
            }
            for (StatusBarNotification sbn : active) {
                // Uses the same rules as interception but cancels without storing, so these
                // notifications never enter the kept list.
                if (shouldIntercept(service, sbn)) {
                    service.cancelNotification(sbn.getKey());
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
