/*
 * Handler base class that holds its Activity through a WeakReference, so a queued message does not
 * keep the activity alive. It passes each message to handleTypedMessage only while the activity is
 * still reachable and not finishing. Any exception the subclass throws is logged, not rethrown.
 */
package com.ralrobex.ui.shortcut;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syridor.live.support.Logger;

import java.lang.ref.WeakReference;

public abstract class WeakActivityHandler<T extends Activity> extends Handler {
    private String logTag = getClass().getSimpleName();
    private WeakReference<T> activityRef;

    public WeakActivityHandler(T activity) {
        super();
        activityRef = new WeakReference<T>(activity);
    }

    /**
     * Replacing the reference changes which activity later messages reach; a cleared reference
     * makes them be dropped.
     */
    public void setActivityRef(WeakReference<T> activityRef) {
        this.activityRef = activityRef;
    }

    public WeakReference<T> getActivityRef() {
        return activityRef;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);

        try {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // The cast is unchecked, but the reference only ever holds a T.
                handleTypedMessage(message, (T) activity);
            }
        } catch (Exception e) {
            Logger.error(logTag, Log.getStackTraceString(e));
        }
    }

    abstract public void handleTypedMessage(Message message, T activity);
}
