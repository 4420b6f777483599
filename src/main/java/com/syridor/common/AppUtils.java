/*
 * Holds the process-wide Application set by init and checks whether a Context is still usable for
 * UI work. In debug builds both a missing application and a null argument to init throw; in
 * release builds getApplication just returns whatever was stored, possibly null.
 */
package com.syridor.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

public class AppUtils {
    public static Application application;

    /**
     * Throws when uninitialised only if AppConfig.isDebug is set. Otherwise it returns null.
     */
    public static Application getApplication() {
        if (application == null){
            if(AppConfig.isDebug) {
                throw new RuntimeException("You should call init first");
            }
        }
        return application;
    }

    public static boolean isActivityValid(Context context) {
        // Any non-Activity context, including null and the Application, gives false here, unlike
        // isContextValid.
        if(context instanceof Activity) {
            Activity activity = (Activity)context;
            // isDestroyed exists only from API 17, so older devices are checked for finishing
            // alone.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }
        return false;
    }

    public static boolean isContextValid(Context context) {
        if(context == null) return  false;
        if(context instanceof Activity) {
            Activity activity = (Activity)context;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }
        // Non-Activity contexts such as the Application count as valid, since they have no
        // finishing state.
        return  true;
    }

    public static void init(Application app) {
        if (app == null && AppConfig.isDebug)
            throw new RuntimeException("Application is null");
        application = app;
    }
}
