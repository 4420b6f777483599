/*
 * Shows one recommendation card, either for turning on automatic cleaning or for notification-bar
 * cleaning, inside a single inflated layout. The static checks decide whether each card may
 * appear. Both checks need more than 24 hours since one shared stored timestamp, and showRecommend
 * writes that timestamp, so showing either card blocks both for the next 24 hours. showRecommend
 * fills the icon, title, description and button action for the chosen kind and starts the button
 * animation. The animation stops on stopButtonAnim or when the view leaves the window, and both
 * click paths finish the host activity when the context is one.
 */
package com.ralrobex.ui.dumpclean.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.dumpclean.CleanPrefs;
import com.ralrobex.ui.notifyclean.NotificationGuideActivity;
import com.ralrobex.util.AppUtils2;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ToastUtils;
import com.syridor.live.support.CleanDataManager;

import java.util.concurrent.TimeUnit;

/**
 * 自动清理和消息栏清理的推荐页
 */
public class AutoCleanRecommendView extends FrameLayout {

    /**
     * These view references are filled by initView in the constructors; showRecommend uses them
     * without null checks.
     */
    private TextView descText;
    private CapsuleButton actionButton;
    private ImageView iconView;
    private TextView titleText;

    /**
     * Both constructors call initView, so the child views exist before any public method runs.
     */
    public AutoCleanRecommendView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AutoCleanRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Turns the local auto-clean switch on, which makes shouldShowAutoClean return false from then
     * on, then shows a toast and closes the host screen.
     */
    private void enableAutoClean() {
        CleanPreferences.setAutoCleanLocalSwitch(true);
        ToastUtils.showLongToast(getContext(), getResources().getString(R.string.auto_clean_switch_open_hint));
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * The clicked view is ignored; the action is the same whatever view fires it.
     */
    private void onAutoButtonClick(View view) {
        enableAutoClean();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity,
     * since the platform requires it for non-activity contexts.
     */
    private void openNotificationGuide() {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), NotificationGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Clearing children first keeps only one inflated layout if initView runs more than once.
        removeAllViews();
        // With a null parent, the root element's layout_* attributes from the XML are not applied
        // when it is added.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_auto, null);
        addView(rootView);
        iconView = (ImageView) rootView.findViewById(R.id.tv_auto_icon);
        titleText = (TextView) rootView.findViewById(R.id.tv_auto_title);
        descText = (TextView) rootView.findViewById(R.id.tv_auto_dec);
        actionButton = (CapsuleButton) rootView.findViewById(R.id.tv_auto_btn);
    }

    /**
     * 是否可以显示自动清理
     */
    public static boolean shouldShowAutoClean() {
        //是否距离上次推荐超过24小时
        long lastTime = CleanPrefs.getRecommendAutoLastTime();
        // Math.abs counts a stored time in the future by its distance too. Example: a time shown
        // 25 hours ago gives 90,000,000 ms, which is more than 86,400,000, so the check is true.
        boolean overTime = Math.abs(System.currentTimeMillis() - lastTime) > TimeUnit.HOURS.toMillis(24);
        //自动清理的开关是否打开了
        boolean autoOpen = CleanPreferences.isAutoCleanLocalSwitchOn();

        //判断配置是否开启
        return overTime && !autoOpen && CleanPreferences.isSwitchAutoCleanRecommendOn();
    }

    /**
     * True when either card qualifies; the result does not say which one, and the caller chooses
     * through showRecommend's flag.
     */
    public static boolean shouldShowRecommend(Context context) {
        return shouldShowAutoClean() || shouldShowNotificationRecommend(context);
    }

    /**
     * 是否可以显示消息栏清理
     */
    public static boolean shouldShowNotificationRecommend(Context context) {
        //是否距离上次推荐超过24小时
        long lastTime = CleanPrefs.getRecommendAutoLastTime();
        // Reads the same timestamp as shouldShowAutoClean, so one showRecommend call resets the
        // window for both kinds.
        boolean overTime = Math.abs(System.currentTimeMillis() - lastTime) > TimeUnit.HOURS.toMillis(24);

        // Needs an SDK level above 18 and available notification settings. The card counts as
        // already enabled only when the listener permission is granted and the preference is on,
        // so either one off still allows it.
        boolean notifyOpen = Build.VERSION.SDK_INT > 18 && AppUtils2.isNotificationSettingsAvailable(context);

        //判断消息栏清理是否已开启
        boolean userOpen = AppUtils2.isNotificationListenerEnabled(context) && CleanPreferences.isEnableCleanNotificationOn();

        //判断配置是否开启
        return overTime && notifyOpen && !userOpen && CleanPreferences.isNotificationCleanRecommendOn();
    }

    /**
     * Null-guarded so it is harmless if called before the views exist.
     */
    public void stopButtonAnim() {
        if (actionButton != null) {
            actionButton.getAnimHelper().stopAnim();
        }
    }

    /**
     * 显示推荐页面
     *
     * @param isAutoCleanRecommend true--自动清理；false--消息栏清理
     */
    public void showRecommend(boolean isAutoCleanRecommend) {
        // The timestamp is written when the card is shown, not when it is clicked, so the 24-hour
        // window starts from display.
        setVisibility(VISIBLE);
        //记录当前时间
        CleanPrefs.setRecommendAutoLastTime(System.currentTimeMillis());
        if (isAutoCleanRecommend) {
            //自动清理
            iconView.setImageResource(R.drawable.result_img_autoclean);
            titleText.setText(R.string.auto_title);
            descText.setText(getResources().getString(R.string.auto_clean_recommend_desc));
            actionButton.setOnClickListener(view -> onAutoButtonClick(view));
        } else {
            //消息栏清理
            iconView.setImageResource(R.drawable.result_img_noticeclean);
            // The installed-app count goes into the format resource as a string, and the result is
            // parsed as HTML so markup in the resource takes effect.
            int count = CleanDataManager.getInstance().getInstalledApps().size();
            String htmlString = getResources().getString(R.string.notification_recommend_desc, String.valueOf(count));
            titleText.setText(R.string.not_title);
            descText.setText(Html.fromHtml(htmlString));
            // Each call sets a new click listener, so calling showRecommend again with the other
            // flag also switches the button's action.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotificationGuide();
                }
            });
        }
        //开启按钮动画
        actionButton.getAnimHelper().startAnim();
    }

    /**
     * Stops the button animation when the view is detached so it does not keep running after the
     * card leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (actionButton != null) {
            actionButton.getAnimHelper().stopAnim();
        }
    }
}
