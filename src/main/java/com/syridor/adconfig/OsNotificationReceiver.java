/*
 * Handles taps on the permanent notification. It logs a click event, then routes into the app
 * according to the activity state that ActivityTracker reports. Broadcasts with any other action
 * are ignored.
 */
package com.syridor.adconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syridor.base.application.ActivityTracker;
import com.syridor.base.router.Router;
import com.syridor.base.router.RouterRequest;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.Logger;

import java.util.HashMap;

public class OsNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.printObject("通知栏：收到action---" + action);
        if (TextUtils.equals(action, "Notification_Action_Permanent")) {
            PropEvent event = new PropEvent();
            event.pageName = "notification";
            event.eventId = "click";
            HashMap<String, String> params = new HashMap<>(2);
            // The params map is empty, so the logged event carries only its page name and event
            // id.
            CommonStatistics.logEventWithParams(event, params);

            // With no started activity the app is opened through /app/launch. With a started
            // activity but none visible, it routes to /app/main. If an activity is visible,
            // nothing happens beyond the logged event.
            if (ActivityTracker.getStartedActivity() == null) {//app已退出
                Logger.printObject("通知栏：app已退出");
                goTo(context);
            } else if (ActivityTracker.getVisibleActivity() == null) {//app在后台
                Logger.printObject("通知栏：app在后台");
                Router.getInstance().route(RouterRequest.builder()
                        .withContext(context).withPath("/app/main").build());
            }
        }
    }

    private void goTo(Context context) {
        // Routes with an empty extras bundle.
        Bundle bundle = new Bundle();
        Router.getInstance().route(RouterRequest.builder().withContext(context)
                .withExtras(bundle).withPath("/app/launch").build());
    }

}
