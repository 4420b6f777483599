/*
 * Gives lock-screen pages their shared behaviour: onCreate lets the window show over the keyguard
 * and registers one receiver for minute ticks and home-key presses. Ticks and onResume both call
 * updateTime, which each page implements; a home key press goes to onHomeClick, which by default
 * calls onHomeFinish and finishes. Back goes to onBackFinish instead of the default handling. The
 * receiver is unregistered in onDestroy only if registering succeeded.
 */
package com.xs.ads.lsactivity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the pages shown outside the app, over the lock screen: they show when locked, get
 * updateTime() on coming to the front and on every minute tick, and close on back (onBackFinish) and on the home key
 * (onHomeClick, then onHomeFinish).
 */
public abstract class BaseLSActivity extends AppCompatActivity {

    /**
     * TIME_TICK arrives once a minute; a close-system-dialogs broadcast with reason "homekey" is
     * how a home key press is detected.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                    && "homekey".equals(intent.getStringExtra("reason"))) {
                onHomeClick();
            }
        }
    };
    private boolean receiverRegistered;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 27 and later have setShowWhenLocked; older versions use the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 the receiver is registered as not exported, so other apps cannot
                // send to it while system broadcasts still arrive.
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
            receiverRegistered = true;
        } catch (RuntimeException e) {
            // A failed registration is remembered so onDestroy does not unregister a receiver that
            // was never registered, which would throw.
            receiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ticks come only once a minute, so the clock is refreshed as soon as the page is back in
        // front.
        updateTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced; pages change what back does by overriding
        // onBackFinish.
        onBackFinish();
    }

    /** Called on each minute tick so the page can refresh its clock. */
    public abstract void updateTime();

    /** Whether this page reports its own show/close events; none by default. */
    public boolean needStatistics() {
        return false;
    }

    /**
     * What back does; by default the page closes.
     */
    public void onBackFinish() {
        finish();
    }

    /** The home key was pressed; by default the page closes (onHomeFinish). */
    public void onHomeClick() {
        onHomeFinish();
    }

    public void onHomeFinish() {
        finish();
    }
}
