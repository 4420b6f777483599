/*
 * Base screen class that wires each activity into the router, injection, service notifications,
 * status-bar styling and the slide-back gesture, then hands layout and view setup to subclasses.
 * Subclasses supply getLayoutRes and initView. They may override the boolean hooks to skip setup
 * or layout, change bar styling or turn off slide-back. A weakly held handler carries messages to
 * handleMessage2 and runs posted Runnables on the looper it was built on. One loading dialog is
 * held in loadingDialog: each show call replaces it, and dismissLoading, which also runs in
 * onDestroy, clears it.
 */
package com.syridor.base.application;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syridor.base.service.BaseServiceFacade;
import com.syridor.base.views.LoadingDialog;
import com.syridor.common.AppUtils;
import com.syridor.live.support.SlideBackHelper;
import com.syridor.live.support.StatusBarUtils;

import java.lang.ref.WeakReference;

import kotlin.Unit;

public abstract class BaseActivity extends AppCompatActivity {
    protected LoadingDialog loadingDialog;
    protected Context context;
    /**
     * Created during construction, so it binds to the looper of the constructing thread; it holds
     * the activity only weakly.
     */
    protected ActivityHandler handler = new ActivityHandler(this);

    // 构造<带参，无参>消息, <立即，延迟>发送消息

    protected abstract int getLayoutRes();

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected boolean isTransparentBar() {
        return true;
    }

    protected boolean isStatusBarLight() {
        return false;
    }

    protected boolean isSlideBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes through the transition-aware path; the slide-back callback also lands here.
        supportFinishAfterTransition();
    }

    public void initImmersive() {
        StatusBarUtils.setStatusBar(this, isTransparentBar(), isStatusBarLight());
    }

    protected boolean hasLayout() {
        return true;
    }

    protected void initServices(Bundle savedInstanceState) {
        BaseServiceFacade.notifyActivityCreated(this, savedInstanceState);
    }

    public boolean shouldInit() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration and injection run before the shouldInit check, so even activities that skip
        // setup are added to Router and get their injected fields.
        Router.getInstance().addActivity(this);
        ARouter.getInstance().inject(this);

        // When shouldInit returns false, the services, immersive bar, layout and initView are all
        // skipped and context stays null.
        if (shouldInit()) {
            initServices(savedInstanceState);
            ActivityTracker.setResumedActivity(this);

            initImmersive();

            // Styling is applied before setContentView; with hasLayout false no content view is
            // set, but initView still runs.
            if (hasLayout()) {
                setContentView(getLayoutRes());
            }
            context = this;
            initView(savedInstanceState);
        }
        // Attached outside the shouldInit block, so the slide-back gesture is active even for
        // activities that skip setup; a swipe routes to onBackPressed.
        if (isSlideBackEnabled()) {
            SlideBackHelper.attach(this, true, this::handleBackPressed, param -> null);
        }

    }

    /**
     * Adapts onBackPressed to the callback's Kotlin Unit return type and returns null where a Unit
     * result is expected.
     */
    private Unit handleBackPressed() {
        onBackPressed();
        return null;
    }

    @Override
    protected void onDestroy() {
        // Any Throwable from router removal or super.onDestroy is swallowed, so the dialog
        // dismissal and slide-back detach below still run.
        try {
            Router.getInstance().removeActivity(this);
            super.onDestroy();
        } catch (Throwable t) {
        }
        dismissLoading();
        if (isSlideBackEnabled()) {
            SlideBackHelper.detach(this);
        }
    }


    @SuppressWarnings("unused")
    protected void handleMessage2(Message message) {
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isNetworkUnavailable() {
        // True when AppUtils.isContextValid reports this activity invalid.
        return !AppUtils.isContextValid(this);
    }

    /**
     * 立即发送消息
     *
     * @param what
     */
    protected void sendMessage(int what) {
        sendMessage(what, null);
    }

    /**
     * 立即发送消息
     *
     * @param what
     * @param data
     */
    protected void sendMessage(int what, Bundle data) {
        sendDelayedMessage(what, data, 0);
    }

    /**
     * 延时发送消息
     *
     * @param what
     * @param data
     * @param delayMillis
     */
    protected void sendDelayedMessage(int what, Bundle data, long delayMillis) {
        // A delay of 0 or less sends immediately. For example, sendMessage(5) reaches here with
        // null data and delay 0 and is queued at once.
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        if (delayMillis > 0) {
            handler.sendMessageDelayed(msg, delayMillis);
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * 延时发送消息
     *
     * @param what
     * @param delayMillis
     */
    protected void sendDelayedMessage(int what, long delayMillis) {
        sendDelayedMessage(what, null, delayMillis);
    }

    /**
     * 移除消息
     *
     * @param what
     */
    protected void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * 执行Runnable
     *
     * @param r
     */
    public void post(Runnable r) {
        postDelayed(r, 0);
    }

    /**
     * 延迟执行Runnable
     *
     * @param r
     * @param delayMillis
     */
    public void postDelayed(Runnable r, long delayMillis) {
        // Null Runnables are ignored; non-positive delays post at once.
        if (r != null) {
            if (delayMillis > 0) {
                handler.postDelayed(r, delayMillis);
            } else {
                handler.post(r);
            }
        }
    }

    /**
     * 删除Runnable
     *
     * @param r
     */
    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    public void showLongToastRes(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
    }

    public void showLoading() {
        showLoadingText(null);
    }

    public void showLoadingRes(int resId) {
        showLoadingText(getString(resId));
    }

    public void showLoadingText(String text) {
        showLoadingCancelable(text, false);
    }

    public void showLoading(boolean cancelable) {
        showLoadingCancelable(null, cancelable);
    }

    public void showLoadingCancelable(String text, boolean cancelable) {
        showLoadingDialog(text, cancelable, true);
    }

    public void showLoadingDialog(String text, boolean cancelable, boolean showMessage) {
        showLoadingDialogWithListener(text, cancelable, showMessage, null);
    }

    public void showLoadingDialogWithListener(String text, boolean cancelable, boolean showMessage, DialogInterface.OnCancelListener listener) {
        showLoadingDialogWindow(text, cancelable, showMessage, 2, listener);
    }

    /**
     * Any dialog already present is dismissed and dropped first, so at most one is referenced at a
     * time. Example: showLoading() arrives with null text, not cancelable, the message shown and
     * no listener.
     */
    public void showLoadingDialogWindow(String text, boolean cancelable, boolean showMessage, int windowType, DialogInterface.OnCancelListener listener) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = LoadingDialog.createWithWindowType(this, windowType);
        loadingDialog.setLoadingTextAndVisible(text, showMessage);
        // Cancelable also controls cancel on touch outside, so both turn on or off together.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        if (listener != null) {
            loadingDialog.setOnCancelListener(listener);
        }
        loadingDialog.show();
    }

    public void updateLoadingText(String text) {
        // Ignored unless a dialog is currently showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setLoadingText(text);
        }
    }

    public boolean isLoadingShowing() {
        return null != loadingDialog && loadingDialog.isShowing();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes isLoadingShowing false and lets the next show create a
            // fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * 消息处理
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<BaseActivity> activityRef;

        ActivityHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * If the activity has been collected the message is dropped; otherwise it goes to
         * handleMessage2, which does nothing unless overridden.
         */
        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage2(msg);
            }
        }
    }
}
