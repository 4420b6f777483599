/*
 * Routes home-screen message codes to work on a HomeTabActivity held through a WeakReference, and
 * drops every message once that activity is gone. Some codes run directly on the handler's thread.
 * Two codes hand work to TaskRunner, one of them after a 6000 ms delay. Codes without a case, such
 * as MSG_INIT, fall through to normal Handler dispatch.
 */
package com.ralrobex.ui.home;

import android.os.Handler;
import android.os.Message;

import com.ralrobex.util.HomeTaskHelper;
import com.syridor.live.support.CleanAlertScheduler;
import com.syridor.live.common.BackgroundJob;
import com.syridor.live.support.TaskRunner;
import com.syridor.live.support.CacheDatabaseHelper;

import java.lang.ref.WeakReference;

/**
 * 处理首页的各种消息
 *
 */
public class HomeTabHandler extends Handler {
    public static final int MSG_INIT = 2;
    public static final int MSG_HOME_TASK = 3;
    public static final int MSG_UPDATE_PROGRESS = 4;
    public static final int MSG_CHECK_FINISHED = 5;
    public static final int MSG_SYNC_STATE = 6;
    public static final int MSG_START_MAT = 7;
    public static final int MSG_UPDATE_UI = 8;
    public static final int MSG_REFRESH_LIST = 9;
    public static final int MSG_LOAD_DATA = 13;
    public static final int MSG_SHOW_RESULT = 12;
    public static final int MSG_NOOP = 15;
    public static final int MSG_SKIP = 20;
    public static final int MSG_DELAYED_CHECK = 14;
    public static final int MSG_RUN_TASK = 19;
    private static int sMessageCounter;
    private boolean mHandled = false;
    int mRetryCount = 0;
    /**
     * Weak, so a queued message does not keep a finished activity alive.
     */
    WeakReference<HomeTabActivity> mActivityRef;


    public HomeTabHandler(HomeTabActivity activity) {
        mActivityRef = new WeakReference<>(activity);
    }


    @Override
    public void dispatchMessage(Message msg) {
        HomeTabActivity activity = mActivityRef.get();
        if (activity == null) {
            // activity was destroyed!
            return;
        }
        switch (msg.what) {
            case MSG_HOME_TASK:
                HomeTaskHelper.runHomeTask(mActivityRef.get());
                break;
            case MSG_RUN_TASK:
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        BackgroundJob.run();
                    }
                });
                break;
            case MSG_DELAYED_CHECK:
                // Re-reads the reference after the delay, since the activity may have been
                // collected by then.
                TaskRunner.executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivityRef.get() != null)
                            CleanAlertScheduler.scheduleNextAlert(mActivityRef.get());
                    }
                }, 6000);
                break;
            // MSG_NOOP and MSG_SKIP are consumed with no action and never reach handleMessage.
            case MSG_NOOP:
                break;
            case MSG_SKIP:
                break;

            case MSG_START_MAT:
                new CacheDatabaseHelper().run();

                break;
            case MSG_CHECK_FINISHED:
                // Deferred init runs only while the activity's destroyed2 flag is false.
                if (!activity.destroyed2) {
                    activity.startDeferredInit();
                }
                break;
            default:
                super.dispatchMessage(msg);
        }

    }

}
