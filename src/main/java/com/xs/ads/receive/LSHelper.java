package com.xs.ads.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syridor.base.service.TemplateServiceHelper;
import com.syridor.live.support.ActionMatcher;
import com.syridor.live.support.ActionUtils;
import com.xs.ads.dian.BatteryInfo;
import com.xs.ads.dian.BatteryUtils;
import com.xs.ads.lsactivity.helper.StartActivityHelper;
import com.xs.ads.lsactivity.type_bigfeedad.LKSUtil;
import com.xs.ads.lsactivity.type_bigfeedad.LSActivity;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * State shared by the lock-screen pages: whether the user closed the lock-screen page for now,
 * and the outside pages that asked to show while the app was in the foreground, waiting for it
 * to go to the background.
 */
public final class LSHelper {

    /** Set when the user closes the lock-screen page; later instances then close at once. */
    public static volatile boolean isLKSClose;

    private static final Deque<Integer> waitShow = new ArrayDeque<>();

    private LSHelper() {
    }

    /** Queues an outside page (by its type, e.g. 100 the template popup) to show later. */
    public static synchronized void addWaitShow(int type) {
        waitShow.remove(type);
        waitShow.addLast(type);
    }

    public static synchronized void removeWaitShow(int type) {
        waitShow.remove(type);
    }

    /** Type 100: the out-of-app template popup (OutsideTemplateService). */
    public static final int WAIT_TEMPLATE = 100;

    private static volatile long unlockTime;
    private static BroadcastReceiver receiver;
    private static Context registeredOn;

    /** When the screen was last unlocked (0: not since the app started). */
    public static long getUnlockTime() {
        return unlockTime;
    }

    /**
     * Listens, while the process lives, for the minute tick (the hourly desk check), the unlock
     * (the queued pages get their turn), the screen going off (the lock-screen page shows) and
     * the charger (the charging page, fed with the battery state). Screen and power broadcasts
     * reach only receivers registered at run time.
     */
    public static synchronized void register(Context context) {
        if (context == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (receiver != null && registeredOn == app) {
            return;
        }
        registeredOn = app;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    CheckShowHelper.showDeskAd(app, true);
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    unlockTime = System.currentTimeMillis();
                    showWaiting(app);
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    isLKSClose = false;
                    LKSUtil.setActivityShowStatus(false);
                    showLockScreen(app);
                } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    BatteryInfo.resetSpeed();
                    BatteryUtils.startBatteryActivity(app);
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    BatteryInfo.resetSpeed();
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    // relayed to the charging page under the app's own action
                    Intent relay = new Intent(intent);
                    relay.setAction(ActionUtils.getAction(app, ActionMatcher.BATTERY_ACTION));
                    relay.setPackage(app.getPackageName());
                    app.sendBroadcast(relay);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        app.registerReceiver(receiver, filter);
    }

    /**
     * The screen went off: the lock-screen page is put up, to be there when the screen comes on,
     * once per screen-off, when its switch is on.
     */
    static void showLockScreen(Context context) {
        if (!CheckShowHelper.checkLockScreenShow(context) || LKSUtil.isActivityAlreadyShow()) {
            return;
        }
        if (StartActivityHelper.startOutSideActivity(context, LSActivity.class)) {
            LKSUtil.setActivityShowStatus(true);
        }
    }

    /** Gives the queued pages their turn once the app is in the background. */
    public static void showWaiting(Context context) {
        if (!AppLifecycleCallback.get().isBackground()) {
            return;
        }
        boolean template;
        synchronized (LSHelper.class) {
            template = waitShow.contains(WAIT_TEMPLATE);
        }
        if (template) {
            TemplateServiceHelper.refreshTemplates(context, false);
        }
    }
}
