/*
 * Keeps one process-wide list of captured notifications and the operations that add, remove and
 * clear entries. Each removal that actually drops entries adds that number to a stored total in
 * CleanPreferences, posts a NotifyCleanEvent carrying removedCount, and calls
 * NotificationCleanService.refreshService. Additions post a NotifyCleanEvent without a count.
 * Static helpers decide whether the feature is available and send callers either to the detail
 * screen or to the guide screen.
 */
package com.ralrobex.ui.notifyclean;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

import com.ralrobex.util.AppUtils2;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.DateFormatUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;

public class NotifyCleanManager {

    private static final long TIMEOUT_MS = 8000L;

    private ArrayList<NotificationInfo> notifications = new ArrayList<>();

    private Handler handler;
    private boolean isBound;


    private static volatile NotifyCleanManager instance;

    /**
     * Double-checked creation. The volatile field makes sure a second thread sees a fully built
     * instance once the reference is set.
     */
    public static NotifyCleanManager getInstance() {
        if (instance == null) {
            synchronized (NotifyCleanManager.class) {
                if (instance == null) {
                    instance = new NotifyCleanManager();
                }
            }
        }
        return instance;
    }


    private NotifyCleanManager() {
        // new Handler() binds to the looper of whichever thread first calls getInstance.
        handler = new Handler();
        isBound = false;
    }

    /**
     * True only when the intercept preference is on, the OS is KitKat or later, and notification
     * settings are available.
     */
    public static boolean isSupported(Context context) {
        return CleanPreferences.isInterceptNotificationOn()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && AppUtils2.isNotificationSettingsAvailable(context);
    }

    /**
     * Does nothing when unsupported. It opens the detail screen only when listener access and the
     * clean setting are both on; otherwise it opens the guide screen.
     */
    public static void openNotifyClean(Context context, int type, boolean auto) {
        if (!isSupported(context)) {
            return;
        }
        if (AppUtils2.isNotificationListenerEnabled(context) && CleanPreferences.isEnableCleanNotificationOn()) {
            NotifyCleanDetailActivity.start(context, type, auto);
        } else {
            NotificationGuideActivity.launch(context);
        }
    }

    public void setBound(boolean isbind) {
        isBound = isbind;
    }

    public Notification createNotification(Context context) {
        return null;
    }

    /**
     * Removes the first entry equal to notify and records one cleaned notification.
     */
    public void removeNotification(NotificationInfo notify) {
        if (notify != null) {
            notifications.remove(notify);
            CleanPreferences.addNotifyCleanCount(1L);
            NotifyCleanEvent event = new NotifyCleanEvent();
            event.removedCount = 1;
            EventBus.getDefault().post(event);
            NotificationCleanService.refreshService();
        }
    }


    /**
     * First refreshes both last-used day markers. With no stored retention time (0), it stores the
     * current time; otherwise it restamps once getDaysBetween reports a gap of 1 or more days, and
     * a gap of 0 leaves the time as it is.
     */
    public void checkDailyReset() {
        CleanPreferences.updateAllCleanLastUsedDay();
        CleanPreferences.updateNewCleanLastUsedDay();
        long time = CleanPreferences.getNotifyCleanRetentionTime();
        if (time == 0) {
            CleanPreferences.setNotifyCleanRetentionTime(System.currentTimeMillis());
            return;
        }
        long day = DateFormatUtil.getDaysBetween(new Date(time), new Date(System.currentTimeMillis()));
        if (day == 1) {
            CleanPreferences.setNotifyCleanRetentionTime(System.currentTimeMillis());
        } else if (day >= 2) {
            CleanPreferences.setNotifyCleanRetentionTime(System.currentTimeMillis());
        }
    }

    /**
     * Snapshot of the list size, set only by updateCount. It does not follow later changes to the
     * list.
     */
    private int count = 0;

    public int getCount() {
        return this.count;
    }

    /**
     * Cuts the title at the first '(' when that is not the first character, then trims. "Team (3)"
     * becomes "Team", while "(x) y" stays "(x) y".
     */
    private String extractTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        int i = title.indexOf('(');

        if (i > 0) {
            title = title.substring(0, i);
        }
        return title.trim();
    }

    public void removeByPackage(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            int num = 0;
            // Walking backward means each removal shifts only entries that have already been
            // checked.
            for (int c = notifications.size() - 1; c >= 0; c--) {
                NotificationInfo info = notifications.get(c);
                if (info != null && pkg.equals(info.packageName)) {
                    notifications.remove(c);
                    num++;
                }
            }
            if (num > 0) {
                CleanPreferences.addNotifyCleanCount(num);
                NotifyCleanEvent event = new NotifyCleanEvent();
                event.removedCount = num;
                EventBus.getDefault().post(event);
                NotificationCleanService.refreshService();
            }
        }
    }

    public void updateCount() {
        count = notifications.size();
    }

    /**
     * Returns the live list itself, so callers see later changes and can change it.
     */
    public ArrayList<NotificationInfo> getNotifications() {
        return this.notifications;
    }

    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    public void addAllNotifications(ArrayList<NotificationInfo> list) {
        if (list != null && list.size() > 0) {
            // Appended entries go to the end. The posted event keeps its default removedCount.
            notifications.addAll(list);
            final NotifyCleanEvent event = new NotifyCleanEvent();
            EventBus.getDefault().post(event);
        }
    }

    public void addNotification(NotificationInfo info) {
        if (info != null) {
            // New entries go to the front, so the list runs newest first. The entry is already at
            // index 0 when updatePendingIntent scans the list.
            notifications.add(0, info);
            updatePendingIntent(info);
            final NotifyCleanEvent event = new NotifyCleanEvent();
            EventBus.getDefault().post(event);
        }

    }

    // Gives cached QQ notifications with the same conversation title the newest pending intent
    private void updatePendingIntent(NotificationInfo info) {
        if (info == null) {
            return;
        }
        if (info.pendingIntent == null) {
            return;
        }
        if (info.title == null) {
            return;
        }
        String packagename = info.packageName;
        if (TextUtils.isEmpty(packagename)) {
            return;
        }
        // Titles are compared after extractTitle, so "Team (2 new)" and "Team (5 new)" both reduce
        // to "Team" and get the same intent; the new entry matches itself too.
        if (QQ_PACKAGE_NAME.equals(packagename)) {
            String title = extractTitle(info.title.toString());
            if (TextUtils.isEmpty(title)) {
                return;
            }
            PendingIntent pendingIntent = info.pendingIntent;
            for (int i = 0; i < notifications.size(); i++) {
                NotificationInfo cacheInfo = notifications.get(i);
                if (cacheInfo != null) {
                    String packageName = cacheInfo.packageName;
                    if (TextUtils.isEmpty(packageName)) {
                        continue;
                    }
                    if (QQ_PACKAGE_NAME.equals(packageName)) {
                        if (TextUtils.isEmpty(cacheInfo.title)) {
                            continue;
                        }
                        String cacheTitle = extractTitle(cacheInfo.title.toString());
                        if (title.equals(cacheTitle)) {
                            cacheInfo.pendingIntent = pendingIntent;
                        }
                    }
                }
            }
        }
    }

    /**
     * On Android N and later, it first asks the system to rebind the listener service. It then
     * disables and re-enables the service component, and any error in either step is ignored.
     */
    public void rebindService(Context context) {
        if (context == null) {
            return;
        }
        if (AppUtils2.isNotificationListenerEnabled(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    NotificationListenerService.requestRebind(
                            new ComponentName(context, NotificationCleanService.class));
                } catch (Throwable th) {
                }
            }
            try {
                PackageManager pm = context.getPackageManager();
                // DONT_KILL_APP keeps the app process alive across the two component-state
                // changes.
                pm.setComponentEnabledSetting(new ComponentName(context, NotificationCleanService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(context, NotificationCleanService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } catch (Throwable th) {
            }
        }
    }

    public void clearNotifications(Context context, boolean doTask) {
        // The size is read before clear() so it can be recorded and posted. An empty list posts
        // nothing and leaves the total unchanged.
        int count = notifications.size();
        if (count > 0) {
            notifications.clear();
            CleanPreferences.addNotifyCleanCount(count);
            NotifyCleanEvent event = new NotifyCleanEvent();
            event.removedCount = count;
            EventBus.getDefault().post(event);
            NotificationCleanService.refreshService();
        }
    }
}
