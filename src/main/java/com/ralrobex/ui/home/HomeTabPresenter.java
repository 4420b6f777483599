/*
 * Presenter for the home activity that remembers the selected page fragment and the last touch
 * time. It owns a main-looper DelayHandler whose MSG_CHECK messages call back into it through a
 * weak reference. Pending checks are cancelled on touch down, on pause and when a fragment other
 * than HomeCleanFragment is selected. updateTrackingState runs on touch up or cancel, on resume
 * and when a HomeCleanFragment is selected. onDestroy clears every queued message and drops the
 * activity reference.
 */
package com.ralrobex.ui.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.syridor.live.support.HomeCleanFragment;

import java.lang.ref.WeakReference;

public class HomeTabPresenter implements PresenterLifecycle {
    private final static String TAG = "HomeTabPresenter";
    private Activity activity;
    /**
     * Uptime in milliseconds, taken from SystemClock.uptimeMillis, of the most recent touch event
     * of any action.
     */
    private long lastTouchTime;

    private Fragment currentFragment;

    private DelayHandler handler;

    public HomeTabPresenter(Activity activity) {
        this.activity = activity;
        handler = new DelayHandler(Looper.getMainLooper(), this);
    }


    private void updateTrackingState() {
        if (!(currentFragment instanceof HomeCleanFragment)) {
        }

    }


    /**
     * 延时处理
     */
    private void onDelayedAction() {
        updateTrackingState();
    }

    /**
     * Removes only MSG_CHECK messages; any other messages stay queued.
     */
    private void cancelPendingMessage() {
        if (handler != null) {
            if (handler.hasMessages(DelayHandler.MSG_CHECK)) {
                handler.removeMessages(DelayHandler.MSG_CHECK);
            }
        }
    }

    /**
     * fragment选中时调用 此时需要检测fragment是否需要处理
     */
    public void onFragmentSelected(Fragment fragment) {
        // Selecting the same fragment again is ignored, so repeated setPrimaryItem calls from the
        // pager have no effect.
        if (fragment == null) return;
        if (fragment == currentFragment) return;
        currentFragment = fragment;
        if (currentFragment instanceof HomeCleanFragment) {
            updateTrackingState();
        } else {
            cancelPendingMessage();
        }

    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        activity = null;
    }

    @Override
    public void onPause() {
        cancelPendingMessage();
    }

    @Override
    public void onResume() {
        updateTrackingState();
    }

    public void onTouchEvent(MotionEvent event) {
        if (event == null) return;
        // Recorded before the action switch, so moves and other actions update it too.
        lastTouchTime = SystemClock.uptimeMillis();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.d(TAG, "ACTION_DOWN");
                cancelPendingMessage();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "ACTION_CANCEL");
                // 继续按 ACTION_UP 处理
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "ACTION_UP");
                updateTrackingState();
                break;
            default:
                break;
        }
    }

    /**
     * Static, and it holds the presenter only weakly, so queued messages do not keep the presenter
     * alive; messages that arrive after it is collected are dropped.
     */
    private static class DelayHandler extends Handler {
        public final static int MSG_CHECK = 0;
        private WeakReference<HomeTabPresenter> presenterRef;

        public DelayHandler(Looper looper, HomeTabPresenter presenter) {
            super(looper);
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK:
                    if (presenterRef != null && presenterRef.get() != null) {
                        presenterRef.get().onDelayedAction();
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
