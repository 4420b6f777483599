/*
 * A full-screen activity styled as a dialog that offers to remove files left behind when an app is
 * uninstalled. The static show method is the entry point: it checks canShowDialog, then puts the
 * app icon bytes, the name and the file paths into the Intent. onCreate reads these extras, builds
 * the views and records the show time, which sets the next one-hour gap. The clean button has two
 * states held in its selected flag. The first tap starts the icon animation and the file deletion,
 * and the second tap opens the home tab and closes the dialog.
 */
package com.ralrobex.ui.dumpclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;
import com.ralrobex.ui.dumpclean.pic.similar.ImageConverter;
import com.ralrobex.ui.home.HomeNavigator;
import com.ralrobex.ui.home.HomeTabActivity;
import com.ralrobex.ui.manager.InstallManagerActivity;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.EmptyUtils;
import com.ralrobex.util.StorageUtils;
import com.os.libclean.mode.AppData;
import com.syridor.live.support.ActivityTracker2;
import com.syridor.live.support.CleanAnimationConfig;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.DateStamp;
import com.syridor.live.support.IconCleanAnimator;
import com.syridor.live.support.ScreenUtils;
import com.syridor.live.support.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 描述  清理卸载应用残留弹窗
 */
public class ClearUnInstallDialog extends BaseActivity implements View.OnClickListener {

    private TextView actionButton;
    private ImageView appIcon;
    private ImageView completedIcon;
    private TextView messageText;
    private FrameLayout adLayout;
    /**
     * File paths from the "path" extra. This is null when show received no paths, which is why
     * onClick checks it before deleting.
     */
    private ArrayList<String> apkPaths;
    private IconCleanAnimator cleanTask;
    private AnimatorSet fadeOutAnimator;
    private AnimatorSet completeAnimator;

    /**
     * Returns true when the tracker holds no activities or none of them is a HomeTabActivity.
     * onClick uses this to choose the navigation route.
     */
    private boolean isHomeTabAbsent() {
        List<Activity> activities = ActivityTracker2.getInstance().getCreatedActivities();
        if (EmptyUtils.isCollectionEmpty(activities)) {
            return true;
        }
        for (Activity activity : activities) {
            if (activity instanceof HomeTabActivity) {
                return false;
            }
        }
        return true;
    }

    /**
     * Nothing is shown for a null context, an empty package name, or when canShowDialog refuses.
     */
    public static void show(Context context, String appName, String packageName, ArrayList<String> paths) {
        if (context == null || TextUtils.isEmpty(packageName)) return;

        if (!canShowDialog()) {
            return;
        }

        Intent intent = new Intent(context, ClearUnInstallDialog.class);

        AppData appData = CleanDataManager.getInstance().getAppInfo(packageName);

        // The icon is sent as PNG-style bytes, because an Intent extra can carry a byte array but
        // not a Drawable. The extra is added only when there is an icon and the conversion
        // produced bytes.
        if (appData != null && appData.iconRef != null && appData.iconRef.get() != null) {
            byte[] iconBytes = ImageConverter.bitmapToBytes(ImageConverter.drawableToBitmap(appData.iconRef.get()));
            if (iconBytes != null && iconBytes.length > 0) {
                intent.putExtra("iconApp", iconBytes);
            }
        }
        if (!TextUtils.isEmpty(appName)) intent.putExtra("appname", appName);
        if (!EmptyUtils.isCollectionEmpty(paths))
            intent.putStringArrayListExtra("path", paths);
        // FLAG_ACTIVITY_NEW_TASK is needed so that startActivity also works when context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void checkActivityState() {
        if (!isFinishing() && isDestroyed()) {
        }
    }

    private void fadeOutMessage() {
        // The null check on fadeOutAnimator makes this run once, even though onProgress may call
        // it many times. The message fades out while sliding down by default_30dp over 300 ms.
        if (fadeOutAnimator == null && messageText != null) {
            fadeOutAnimator = new AnimatorSet();
            float translationY = getResources().getDimension(R.dimen.default_30dp);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(messageText, "alpha", 1, 0);
            ObjectAnimator moveDown = ObjectAnimator.ofFloat(messageText, "translationY", 0, translationY);
            fadeOutAnimator.setDuration(300);
            fadeOutAnimator.playTogether(fadeOut, moveDown);
            fadeOutAnimator.start();
        }
    }

    private void startCleanTask() {
        if (appIcon != null) {
            // Callbacks from the animation drive the steps on screen. onProgress fades the
            // message, and onFinish swaps the app icon for the completed icon and starts
            // showCompletedAnimation. Each callback returns early once the activity is finishing
            // or destroyed.
            cleanTask.setCallback(new IconCleanAnimator.Callback() {
                @Override
                protected void onStart() {
                    if (isDestroyed() || isFinishing()) return;
                    if (actionButton != null) {
                        // The button is hidden during the animation and its text set to
                        // continue_clean. Its selected flag is already true, so when the completed
                        // animation shows it again, the next tap takes the navigation branch of
                        // onClick.
                        actionButton.setVisibility(View.INVISIBLE);
                        actionButton.setText(getString(R.string.continue_clean));
                    }
                }

                @Override
                protected void onFinish() {
                    if (isDestroyed() || isFinishing()) return;

                    if (appIcon != null) {
                        appIcon.setVisibility(View.INVISIBLE);
                    }
                    if (completedIcon != null) {
                        completedIcon.setVisibility(View.VISIBLE);
                        showCompletedAnimation();
                    }
                    checkActivityState();
                }

                @Override
                protected void onProgress() {
                    if (isDestroyed() || isFinishing()) return;
                    fadeOutMessage();
                }
            });
            cleanTask.start(appIcon, false);
        }
    }

    private void deleteApkFiles() {
        // Empty entries are skipped. Each remaining path is passed to StorageUtils.deleteFile as a
        // File.
        for (String path : apkPaths) {
            if (!TextUtils.isEmpty(path)) {
                StorageUtils.deleteFile(new File(path));
            }
        }
    }

    public static boolean canShowDialog() {
        // If the newest tracked activity is InstallManagerActivity, that activity is marked with
        // DateStamp and the dialog is not shown.
        List<Activity> activities = ActivityTracker2.getInstance().getCreatedActivities();
        if (!EmptyUtils.isCollectionEmpty(activities)) {
            Activity activity = activities.get(activities.size() - 1);
            if (activity instanceof InstallManagerActivity) {
                DateStamp.mark(activity);
                return false;
            }
        }
        boolean showEnable = CleanPreferences.isClearUninstallShowWindowCloudOn();
        long lastShowTime = CleanPreferences.getClearUninstallShowLastTime();
        long currentTime = System.currentTimeMillis();
        // Math.abs counts the gap in either direction. For example, with a last show at 10:00 the
        // check fails at 10:59 and passes from 11:00, provided the cloud switch is on.
        boolean isTimePassed = Math.abs(currentTime - lastShowTime) >= TimeUnit.HOURS.toMillis(1);
        return showEnable && isTimePassed;
    }

    private void showCompletedAnimation() {
        if (completeAnimator == null && messageText != null) {
            messageText.setText(getString(R.string.pic_clean_over));
            completeAnimator = new AnimatorSet();
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(messageText, "alpha", 0f, 1f);
            // The slide starts from the current translationY, which is the 30dp offset left by
            // fadeOutMessage, and brings the text back to 0 as it fades in.
            ObjectAnimator moveUp = ObjectAnimator.ofFloat(messageText, "translationY", messageText.getTranslationY(), 0);
            completeAnimator.setDuration(300);
            completeAnimator.playTogether(fadeIn, moveUp);
            completeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isFinishing() && !isDestroyed()) {
                        if (actionButton != null && actionButton.getVisibility() != View.VISIBLE) {
                            actionButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            completeAnimator.start();
        }
    }

    private void closeDialog(View view) {
        finish();
    }


    private void bindViews(String appName, byte[] iconBytes) {
        messageText = (TextView) findViewById(R.id.uninstall_msg);

        findViewWithClick(R.id.iv_close, ClearUnInstallDialog.this);
        actionButton = (TextView) findViewWithClick(R.id.tv_clean, ClearUnInstallDialog.this);
        appIcon = (ImageView) findView(R.id.img_icon);
        completedIcon = (ImageView) findView(R.id.iv_completed);
        adLayout = (FrameLayout) findView(R.id.layout_ad);

        // rootView fills the screen, and a tap on it closes the dialog. contentView is the visible
        // card placed on top of it.
        View rootView = findView(R.id.root_view);
        View contentView = findView(R.id.content_view);

        cleanTask = new IconCleanAnimator(this, new CleanAnimationConfig());
        // The unselected state marks the first tap of the clean button; onClick switches on this
        // flag.
        actionButton.setSelected(false);

        String message = TextUtils.isEmpty(appName) ? getString(R.string.uninstall_dialog_desc_no_name)
                : getString(R.string.uninstall_dialog_desc, appName);
        messageText.setText(message);

        // A missing or undecodable icon leaves the layout's own image in place.
        if (iconBytes != null && iconBytes.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            if (bitmap != null) {
                appIcon.setImageBitmap(bitmap);
            }
        }

        rootView.setOnClickListener(this::closeDialog);

        ViewGroup.LayoutParams rootLayout = rootView.getLayoutParams();
        if (rootLayout != null) {
            rootLayout.height = ScreenUtils.getScreenHeight();
            rootLayout.width = ScreenUtils.getScreenWidth();
            rootView.setLayoutParams(rootLayout);
        }
        ViewGroup.LayoutParams contentLayout = contentView.getLayoutParams();
        if (contentLayout != null) {
            contentLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The card is 86% of the screen width, truncated to int. For example, a width of 1080
            // gives 928 pixels.
            contentLayout.width = (int) (ScreenUtils.getScreenWidth() * 0.86f);
            contentView.setLayoutParams(contentLayout);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_close) {
            finish();
        } else if (viewId == R.id.tv_clean) {
            // Selected means the cleaning has already run. The home screen then opens on tab 0,
            // either through the navigation activity when no HomeTabActivity exists, or straight
            // to the home tab.
            if (view.isSelected()) {
                Intent intent = new Intent();
                intent.putExtra("tab_position", 0);
                if (isHomeTabAbsent()) {
                    HomeNavigator.startNavigationActivity(this, intent);
                } else {
                    HomeNavigator.startHomeTabActivity(this, intent);
                }
                finish();
            } else {
                view.setSelected(true);
                startCleanTask();
                if (!EmptyUtils.isCollectionEmpty(apkPaths)) {
                    // Deletion is passed to TaskRunner.execute instead of running inside the click
                    // handler, and only when paths were supplied.
                    TaskRunner.execute(this::deleteApkFiles);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_uninstall_dialog);
        Intent intent = getIntent();

        byte[] iconBytes = intent.getByteArrayExtra("iconApp");
        String appName = intent.getStringExtra("appname");
        apkPaths = intent.getStringArrayListExtra("path");

        bindViews(appName, iconBytes);
        // Recording the time here starts the one-hour gap that canShowDialog checks before the
        // next show.
        CleanPreferences.recordClearUninstallShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Running animators and the clean animation are stopped, so their callbacks do not touch
        // views after destruction.
        if (fadeOutAnimator != null) fadeOutAnimator.cancel();
        if (completeAnimator != null) completeAnimator.cancel();
        if (cleanTask != null) cleanTask.release();
    }
}
