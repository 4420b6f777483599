/*
 * Each instance holds a receiver registration on the given context until release(). The receiver
 * reads the broadcast's reason extra and calls onHomeClick for "homekey" or onRecentClick for
 * "recentapps"; any other reason is ignored.
 */
package com.ralrobex.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's "close system dialogs" broadcast to tell its listener when the Home or the
 * recent-apps key was pressed. Registered on creation, unregistered by {@link #release()}.
 */
public class BasePresenter {

    public interface HomeKeyListener {
        void onHomeClick();

        void onRecentClick();
    }

    private static final String KEY_REASON = "reason";
    private static final String REASON_HOME = "homekey";
    private static final String REASON_RECENT = "recentapps";

    private Context context;
    private HomeKeyListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // After release the listener is null, so a broadcast that is still being delivered
            // does nothing.
            if (listener == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                return;
            }
            String reason = intent.getStringExtra(KEY_REASON);
            if (REASON_HOME.equals(reason)) {
                listener.onHomeClick();
            } else if (REASON_RECENT.equals(reason)) {
                listener.onRecentClick();
            }
        }
    };

    public BasePresenter(Context context, HomeKeyListener listener) {
        this.context = context;
        this.listener = listener;
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void release() {
        if (context != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is swallowed here. After the first call the context is null, so later
                // calls skip this step.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Dropping both references lets the context and the listener be collected after release.
        context = null;
        listener = null;
    }
}
