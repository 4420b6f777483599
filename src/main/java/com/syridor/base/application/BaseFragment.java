/*
 * Base fragment that inflates a subclass layout and reports page start and end to a page tracker
 * as visibility changes. It also offers toasts, a loading dialog and a weakly held message
 * handler. onCreateView captures the host activity and root view before calling initViews, and the
 * loading dialog is created from that captured activity. Toasts are shown only while isActive
 * confirms the fragment is attached to a live activity. onDestroyView dismisses the dialog and
 * clears every pending message and Runnable, so queued work does not outlive the view.
 */
package com.syridor.base.application;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syridor.base.statistics.UmengPageTracker;
import com.syridor.base.views.LoadingDialog;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    /**
     * Built at construction, so it binds to the constructing thread's looper; the fragment is held
     * only weakly.
     */
    protected FragmentHandler handler = new FragmentHandler(this);
    protected Activity activity;
    protected boolean paused = false;
    protected LoadingDialog loadingDialog;

    // 构造<带参，无参>消息, <立即，延迟>发送消息

    protected abstract int getLayoutRes();

    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    protected boolean isActive() {
        // Activity.isDestroyed exists only from API 17, so older devices check finishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isAdded() && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
        } else {
            return isAdded() && getActivity() != null && !getActivity().isFinishing();
        }
    }

    @SuppressWarnings("unused")
    protected void handleMessage3(Message message) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Captured before inflating so initViews and the loading dialog can use it; it is not
        // cleared later.
        activity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutRes(), container, false);
        initViews(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
        // A null token removes all callbacks and messages on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        try {
            // Showing starts and hiding ends a page visit, named by the concrete subclass's simple
            // class name.
            if (!hide) {
                UmengPageTracker.pageStart(getContext(), this.getClass().getSimpleName());
            } else {
                UmengPageTracker.pageEnd(getContext(), this.getClass().getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
        // Only a visible fragment had a started visit, so hidden ones skip the end call; this
        // matches onResume, which starts a visit only when not hidden.
        if (isVisible()) {
            try {
                UmengPageTracker.pageEnd(getContext(), this.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
        if (!isHidden()) {
            try {
                UmengPageTracker.pageStart(getContext(), this.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
        // For example, sendDelayedMessage(3, 500) queues what=3 with null data for 500 ms; a delay
        // of 0 or less sends at once.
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
        // Null Runnables are ignored.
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

    protected void showToast(String content) {
        // Skipped when detached or when the activity is finishing or destroyed, since there would
        // be no usable context.
        if (isActive()) {
            Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastRes(int resId) {
        if (isActive()) {
            Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    protected void showLongToast(String content) {
        if (isActive()) {
            Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
        }
    }

    protected void showLongToastRes(int resId) {
        if (isActive()) {
            Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only shows a non-cancelable loading dialog with the message area visible and no text.
     */
    public void loadData() {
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

    /**
     * Relies on the activity captured in onCreateView, so it needs to run after the view is
     * created.
     */
    public void showLoadingDialog(String text, boolean cancelable, boolean showMessage) {
        // Replaces any earlier dialog so only one is referenced at a time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = LoadingDialog.create(activity);
        loadingDialog.setLoadingTextAndVisible(text, showMessage);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    /**
     * Dismisses without clearing the field; the next showLoadingDialog dismisses it again before
     * replacing it.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 消息处理
     */
    private static class FragmentHandler extends Handler {
        private final WeakReference<BaseFragment> fragmentRef;

        FragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Drops the message if the fragment was collected; otherwise it hands the message to
         * handleMessage3, a no-op unless overridden.
         */
        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleMessage3(msg);
            }
        }
    }

}
