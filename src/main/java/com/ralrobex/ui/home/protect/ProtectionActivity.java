/*
 * Shows the protection screen, which lists three items (battery optimization exemption, the alert
 * setting together with notifications, and notification listener access) with a check or warning
 * icon and a count of items still off. ProtectionPresenter reads the system and preference state
 * and pushes it back through the ProtectionView methods implemented here. Clicks and onResume call
 * into the presenter. When a click starts a permission request, pendingRefresh makes the next
 * onResume check for completion. ProtectionHandler also polls every 200 ms until the permission
 * shows as granted, then starts this activity again.
 */
package com.ralrobex.ui.home.protect;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.util.ActivityUtils;
import com.ralrobex.util.AppUtils2;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ToastUtils;
import com.syridor.live.support.AlertSettings;
import com.syridor.live.support.DetainTipDialog;
import com.syridor.live.support.ReportParams;

import java.lang.ref.WeakReference;

public class ProtectionActivity extends ImmersiveActivity implements ProtectionView, View.OnClickListener {

    /**
     * Minimum gap in milliseconds between two handled clicks; see onClick.
     */
    private static final long CLICK_INTERVAL = 1000L;

    private LinearLayout bottomLayout;
    private ImageView bgImage;
    private TextView needProtectNumText;
    private TextView protectTipText;
    private TextView completedTipText;
    private RelativeLayout protectLayout;
    private View divider;
    private LinearLayout ignorePowerLayout;
    private View ignorePowerDivider;
    private ImageView powerStatusImage;
    private ImageView notifyStatusImage;
    private ImageView notificationStatusImage;
    private LinearLayout notifyManageLayout;
    private LinearLayout notifyPermissionLayout;
    private CapsuleButton clearButton;
    private View maskView;

    private ProtectionPresenter presenter;
    /**
     * Time of the last click that got past the debounce in onClick.
     */
    private long lastClickTime = 0L;
    /**
     * Set when a click hands off to a permission request, so the next onResume also calls
     * finishIfReady and then clears the flag.
     */
    private boolean pendingRefresh = false;
    /**
     * Owns the permission polling messages; they are cleared in onResume and onDestroy.
     */
    private ProtectionHandler handler = new ProtectionHandler(this);

    /**
     * Polls until the requested permission is granted, then brings this activity back to the front.
     */
    private static class ProtectionHandler extends Handler {
        public static final int MSG_CHECK_NOTIFICATION = 1;
        public static final int MSG_CHECK_USAGE = 2;
        /**
         * Gap between polls, fixed at 200 ms; the activity delays the first poll by 600 ms.
         */
        private final int retryDelayMs;
        /**
         * Held weakly so a queued poll does not keep a destroyed activity alive; handleMessage
         * does nothing once the reference is cleared.
         */
        private WeakReference<ProtectionActivity> activityRef;

        public ProtectionHandler(ProtectionActivity activity) {
            this.retryDelayMs = 200;
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Starts ProtectionActivity from the given context with FLAG_ACTIVITY_NEW_TASK; a null
         * context is ignored.
         */
        public void launchActivity(Context context) {
            if (context == null) {
                return;
            }
            Intent i = new Intent(context, ProtectionActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            ProtectionActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_CHECK_USAGE: {
                    // This is the same test refreshState uses for usageGranted: notifications must
                    // be enabled for the app and AlertSettings must be enabled. Until both hold,
                    // the message is posted again, so polling goes on every 200 ms until it
                    // succeeds or the queue is cleared.
                    if (ActivityUtils.isNotificationEnabled(activityRef.get()) && AlertSettings.getInstance().isEnabled()) {
                        launchActivity(activity);
                    } else {
                        sendEmptyMessageDelayed(MSG_CHECK_USAGE, retryDelayMs);
                    }
                    break;
                }
                case MSG_CHECK_NOTIFICATION: {
                    // Polls notification listener access the same way and relaunches the activity
                    // once access is granted.
                    if (AppUtils2.isNotificationListenerEnabled(activity)) {
                        launchActivity(activity);
                    } else {
                        sendEmptyMessageDelayed(MSG_CHECK_NOTIFICATION, retryDelayMs);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Binds every view field and routes the three item rows, the clear button and the back button
     * to onClick. The clear button is looked up inside bottomLayout, so it must live in that
     * layout.
     */
    private void initView() {
        bgImage = (ImageView) findViewById(R.id.iv_protect_bg);
        needProtectNumText = (TextView) findViewById(R.id.tv_need_protect_num);
        protectTipText = (TextView) findViewById(R.id.tv_protect_tip);
        completedTipText = (TextView) findViewById(R.id.tv_protect_completed_tip);
        protectLayout = (RelativeLayout) findViewById(R.id.rl_protect);
        divider = findViewById(R.id.divider);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        ignorePowerLayout = (LinearLayout) findViewById(R.id.ll_ignore_power);
        ignorePowerDivider = findViewById(R.id.v_ignore_power);
        powerStatusImage = (ImageView) findViewById(R.id.iv_power_optimization_status);
        notifyStatusImage = (ImageView) findViewById(R.id.iv_notify_status);
        notificationStatusImage = (ImageView) findViewById(R.id.iv_notification_manage_status);
        notifyPermissionLayout = (LinearLayout) findViewById(R.id.ll_notify_p);
        notifyManageLayout = (LinearLayout) findViewById(R.id.ll_notify_m);
        notifyManageLayout.setOnClickListener(this);
        notifyPermissionLayout.setOnClickListener(this);
        ignorePowerLayout.setOnClickListener(this);
        clearButton = (CapsuleButton) bottomLayout.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        findViewById(R.id.ib_top_back).setOnClickListener(this);
        applyStatusBarMask();
    }

    /**
     * Sets the status bar icon mode and sizes mask_view to the status bar height. Below KitKat, or
     * when the height is not positive, nothing changes and maskView stays null.
     */
    private void applyStatusBarMask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtil.setStatusBarIconMode(this, true);
            StatusBarUtil.setStatusBarIconModeByBrand(this, true);
            maskView = (View) super.findViewById(R.id.mask_view);
            // The cast requires mask_view's parent to be a LinearLayout; any other parent throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void waitForUsageAccess() {
        // The first poll runs after 600 ms, then the handler retries every 200 ms.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(ProtectionHandler.MSG_CHECK_USAGE, 600L);
        }
    }

    @Override
    public void showScanProgress(int filedItem) {
        // filedItem is the pending count from countPendingSteps, from 0 to 3. If any of these six
        // views is null, the update is skipped.
        if (protectLayout == null || protectTipText == null || needProtectNumText == null
                || bgImage == null || bottomLayout == null || divider == null) {
            return;
        }
        // Zero means every item is on, so the header, tip, item list and clear button are hidden
        // and the completed text is shown. Otherwise, with 2 pending for example, the red header
        // and the list show the number 2 and the clear button animation starts.
        if (filedItem == 0) {
            bgImage.setImageResource(R.drawable.ssfh_topbg);
            // This colour is replaced below in the same branch, so the mask ends up as
            // head_blue_gradual_start.
            if (maskView != null) maskView.setBackgroundColor(ContextCompat.getColor(this, R.color.clean_bg_green));
            protectTipText.setVisibility(View.GONE);
            protectLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            completedTipText.setVisibility(View.VISIBLE);
            if (maskView != null) {
                maskView.setBackgroundColor(ContextCompat.getColor(this, R.color.head_blue_gradual_start));
            }
        } else {
            bgImage.setImageResource(R.drawable.shape_scan_head_red_bg);
            // This one is likewise replaced below, by head_orange_gradual_start.
            if (maskView != null) maskView.setBackgroundColor(ContextCompat.getColor(this, R.color.clean_bg_red));
            protectTipText.setVisibility(View.VISIBLE);
            protectLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            completedTipText.setVisibility(View.GONE);
            needProtectNumText.setText(filedItem + "");
            // Stopped in onDestroy.
            clearButton.getAnimHelper().startAnim();
            if (maskView != null) {
                maskView.setBackgroundColor(
                        ContextCompat.getColor(this, R.color.head_orange_gradual_start));
            }
        }
    }

    @Override
    public void waitForNotificationAccess() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(ProtectionHandler.MSG_CHECK_NOTIFICATION, 600L);
        }
    }

    @Override
    public void setIgnorePowerState(boolean isIgnore) {
        // This also makes the row visible again, since hideIgnorePowerItem may have hidden it. The
        // icon is a green check when exempted and a warning otherwise.
        if (ignorePowerLayout != null && ignorePowerDivider != null && powerStatusImage != null) {
            ignorePowerLayout.setVisibility(View.VISIBLE);
            ignorePowerDivider.setVisibility(View.VISIBLE);
            powerStatusImage.setImageResource(
                    isIgnore ? R.drawable.checkbox_select_green : R.drawable.ic_warning);
        }
    }

    @Override
    public void setNotificationManageState(boolean isOpen) {
        if (notificationStatusImage == null) {
            return;
        }
        notificationStatusImage.setImageResource(
                isOpen ? R.drawable.checkbox_select_green : R.drawable.ic_warning);
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.main_blue;
    }

    @Override
    public void showDetainDialog() {
        // Shown by the presenter when the step walk ends with items still off.
        final DetainTipDialog dialog = new DetainTipDialog(this)
                .setMessage(getString(R.string.protect_detain_tip))
                .setTitle(getString(R.string.protect), 0)
                .setPositiveText(getString(R.string.protect_continue));

        // The first listener only closes the dialog; the second closes it and restarts the step
        // walk through onDetainDismiss. The three report parameter sets differ only in action id:
        // cancel, show and click, in that order.
        dialog.setButtons(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetainDismiss(dialog, v);
            }
        }).setReportParams(new ReportParams.Builder()
                        .setActionId("cancel")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("permissionDetainDialog")
                        .build(),
                new ReportParams.Builder()
                        .setActionId("show")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("permissionDetainDialog")
                        .build(),
                new ReportParams.Builder()
                        .setActionId("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("permissionDetainDialog")
                        .build());
        dialog.show();
    }

    private void onDetainDismiss(final DetainTipDialog dialog, View v) {
        // Resetting the presenter runs advanceSteps again from the first step; nothing happens if
        // the presenter is gone.
        if (dialog != null) {
            dialog.dismiss();
            if (presenter != null) {
                presenter.reset();
            }
        }
    }

    @Override
    public void setNotifyState(boolean isOpen) {
        if (notifyStatusImage != null) {
            notifyStatusImage.setImageResource(
                    isOpen ? R.drawable.checkbox_select_green : R.drawable.ic_warning);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Debounce example: after a click handled at 0 ms, a click at 600 ms is dropped and one at
        // 1000 ms gets through, because 1000 is not below CLICK_INTERVAL.
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.ll_ignore_power) {
            // The stored preference already marks the exemption, so the click does nothing.
            if (CleanPreferences.isIgnoreBatteryOptimizations()) {
                return;
            }
            if (presenter == null) {
                return;
            }
            // A true result means an exemption request was started, so completion is checked on
            // return in onResume.
            if (presenter.needsBatteryExemption()) {
                pendingRefresh = true;
            } else if (CleanPreferences.isIgnoreBatteryOptimizations()) {
                presenter.refreshState();
                presenter.finishIfReady();
            }
        } else if (id == R.id.ll_notify_p) {
            if (presenter == null) {
                return;
            }
            // requestRealtimeProtect returns false on every path shown, after enabling
            // AlertSettings if needed, so this row refreshes the icons and checks completion at
            // once.
            if (presenter.requestRealtimeProtect()) {
                pendingRefresh = true;
                waitForUsageAccess();
            } else {
                presenter.refreshState();
                presenter.finishIfReady();
            }
        } else if (id == R.id.ll_notify_m) {
            if (presenter == null) {
                return;
            }
            // needsNotifyManage returns false, so a tap on this row changes nothing.
            if (presenter.needsNotifyManage()) {
                pendingRefresh = true;
                waitForNotificationAccess();
            }
        } else if (id == R.id.btn_clear) {
            // Starts the presenter's step-by-step walk through all pending items.
            if (presenter != null) {
                presenter.reset();
            }
        } else if (id == R.id.ib_top_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are in place when the base class's onCreate runs.
        immersiveEnabled = false;
        navigationImmersive = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protection);
        // The presenter must exist before any view callback or click; its constructor only stores
        // references.
        presenter = new ProtectionPresenter(this, this);
        initView();
        applyStatusBarMask();
        pendingRefresh = false;
    }

    @Override
    protected void onDestroy() {
        // Releasing the presenter's references makes its later calls return early. Clearing the
        // handler stops polling, so no relaunch fires after destruction.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (clearButton != null) {
            clearButton.getAnimHelper().stopAnim();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        super.restoreStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any poll still queued is dropped on return, since the state is read again right below.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // advanceSteps returns false when no walk is in progress or when it stopped to wait for a
        // permission, and the icons are then refreshed here. When it returns true, it has already
        // refreshed and chosen between the completed tip and the detain dialog.
        if (presenter != null && !presenter.advanceSteps()) {
            presenter.refreshState();
            // Completion is reported here only after a click handed off to a permission request.
            if (pendingRefresh) {
                presenter.finishIfReady();
                pendingRefresh = false;
            }
        }
    }

    @Override
    public void hideIgnorePowerItem() {
        if (ignorePowerLayout != null && ignorePowerDivider != null) {
            ignorePowerLayout.setVisibility(View.GONE);
            ignorePowerDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCompletedTip() {
        // Called by finishIfReady once all three items are granted.
        ToastUtils.showLongToastRes(this, R.string.protect_completed_tip);
    }
}
