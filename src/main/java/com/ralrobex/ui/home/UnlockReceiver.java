/*
 * Registers one runtime receiver for ACTION_USER_PRESENT on the application context. On each
 * unlock it calls AutoCleanActivity.launch with the application context. register is synchronized
 * and remembers the application it registered on, so repeated calls in one process add no
 * duplicate receivers.
 */
package com.ralrobex.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the user unlock the phone and offers the auto clean then (AutoCleanActivity.launch decides:
 * switch on, daily limit, six hours since the last clean, app not in front). Registered once per
 * process by the cleaner's core init; the system does not deliver this broadcast to manifest
 * receivers.
 */
public class UnlockReceiver extends BroadcastReceiver {

    /**
     * Weak, so the static field does not keep the application alive. It is compared by identity
     * against the current application context.
     */
    private static java.lang.ref.WeakReference<Context> registeredOn = new java.lang.ref.WeakReference<>(null);

    /**
     * Registers on the application once; a new application (a new process) registers again.
     */
    public static synchronized void register(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // The same application already has the receiver, so nothing more is registered.
        if (registeredOn.get() == app) {
            return;
        }
        registeredOn = new java.lang.ref.WeakReference<>(app);
        app.registerReceiver(new UnlockReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked again because onReceive accepts whatever intent is delivered to
        // it.
        if (intent != null && Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            AutoCleanActivity.launch(context.getApplicationContext());
        }
    }
}
