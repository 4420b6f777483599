/*
 * Shows a read-only debug page with channel, build id, signature MD5, version name and code, push
 * registration id, first install time, app alive minutes, wallpaper status and ad app ids, plus a
 * persisted log switch. The private initView() binds most views, and initView(Bundle) calls it
 * first, then fills the values and binds the log switch, wallpaper label and ad id views itself.
 * The log switch state lives in logEnabled. It is mirrored to a label, to Logger and AppLogger,
 * and to preferences, so it survives restarts.
 */
package com.syridor.app.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xs.ads.wallpaper.XnWallpaperUtils;
import com.syridor.adconfig.AdConfigKeys;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.app.R;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.views.CommonToolBar;
import com.syridor.common.AppConfig;
import com.syridor.common.ClipboardUtils;
import com.syridor.common.Logger;
import com.syridor.live.TimeStatistics;
import com.syridor.live.WallpaperEngine;
import com.syridor.live.support.AdUtil;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.ChannelUtils2;
import com.syridor.live.support.PackageUtils;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.ToastUtil;
import com.syridor.live.util.WallpaperUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Route(path = "/app/debugInfo")
public class DebugInfoActivity extends BaseActivity implements View.OnClickListener {
    private CommonToolBar toolBar;
    private TextView channelText;
    private TextView buildText;
    private TextView md5Text;
    private TextView versionNameText;
    private TextView versionCodeText;
    private TextView firstTimeText;

    private TextView switchStatusText;
    private LinearLayout logSwitchLayout;
    /**
     * Current log switch state; loaded from preferences in initView(Bundle) and flipped by
     * toggleLogSwitch.
     */
    private boolean logEnabled;
    private LinearLayout pushIdLayout;
    private TextView pushIdText;
    /**
     * Push registration id read in initView(Bundle); showJpushLog copies this value, so it only
     * holds data after that read.
     */
    String jpushId;
    private TextView csjAppIdText;
    private TextView wallpaperStatusText;

    private void initView() {
        toolBar = (CommonToolBar) findViewById(R.id.toolBar);
        channelText = (TextView) findViewById(R.id.channelText);
        buildText = (TextView) findViewById(R.id.buildText);
        pushIdText = (TextView) findViewById(R.id.tv_push_id);
        pushIdLayout = (LinearLayout) findViewById(R.id.ll_push_id);
        md5Text = (TextView) findViewById(R.id.md5Text);
        versionNameText = (TextView) findViewById(R.id.versionNameText);
        versionCodeText = (TextView) findViewById(R.id.versionCodeText);
        firstTimeText = (TextView) findViewById(R.id.tv_first_time);
        wallpaperStatusText = (TextView) findViewById(R.id.wallpaper_status);
        // Tapping the wallpaper status view hands off to WallpaperUtil through onClick.
        wallpaperStatusText.setOnClickListener(this);
        //应用活跃时间
        long aliveTime = TimeStatistics.get().getAppAliveTime();
        TextView tvKeepaliveTime = (TextView) findViewById(R.id.tv_keepalive_time);
        // Alive time is shown as a raw number followed by the minutes unit.
        tvKeepaliveTime.setText(aliveTime + " 分钟");
    }

    /**
     * Flips the state, then applies it in the same order as startup: label, both loggers, then the
     * preference under the same key initView(Bundle) reads, so the next launch restores it.
     */
    private void toggleLogSwitch(View v) {
        logEnabled = !logEnabled;
        if (logEnabled) {
            switchStatusText.setText("开");
        } else {
            switchStatusText.setText("关");
        }
        Logger.setEnabled(logEnabled);
        AppLogger.setConsoleEnabled(logEnabled);
        PrefsUtil.putBoolean("log_switch_key", logEnabled);
    }

    /**
     * Formats epoch milliseconds as month-day hour:minute with no year, in the device's default
     * time zone.
     */
    private String formatTime(long serverTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
        return dateFormat.format(new Date(serverTime));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_debug_info;
    }

    public void openWebView(View view) {
    }

    @Override
    public void onClick(View v) {
        // Only the wallpaper status view is registered with this listener, so other views never
        // reach here.
        if (v == wallpaperStatusText) {
            WallpaperUtil.setWallpaperFromOutside(this);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initView();
        toolBar.setOnBackClickListener(() -> finish());

        channelText.setText(ChannelUtils2.getChannel());
        buildText.setText(String.valueOf(AppConfig.buildId));
        //签名md5
        String sign = PackageUtils.getSignatureMd5(this, AppConfig.applicationId);
        md5Text.setText(sign);
        //版本名称
        String versionName = PackageUtils.getCurrentVersionName();
        versionNameText.setText(versionName);
        //版本号
        versionCodeText.setText(String.valueOf(PackageUtils.getCurrentVersionCode()));
        //jpush id
        jpushId = PrefsUtil.getString("jg_register_id");
        // Hides the whole push id row when the stored id is null or empty, so the row appears only
        // after a registration id has been saved.
        if (!TextUtils.isEmpty(jpushId)) {
            pushIdLayout.setVisibility(View.VISIBLE);
            pushIdText.setText(jpushId);
        } else {
            pushIdLayout.setVisibility(View.GONE);
        }
        //首次安装时间
        long firstTime = PackageUtils.getFirstInstallTime(this);
        firstTimeText.setText(formatTime(firstTime));

        //日志开关
        switchStatusText = (TextView) findViewById(R.id.tv_switch_status);
        logSwitchLayout = (LinearLayout) findViewById(R.id.ll_log_switch);
        // Defaults to off when the key was never written.
        logEnabled = PrefsUtil.getBoolean("log_switch_key", false);
        if (logEnabled) {
            switchStatusText.setText("开");
        } else {
            switchStatusText.setText("关");
        }
        logSwitchLayout.setOnClickListener(view -> {
            toggleLogSwitch(view);
        });

        //壁纸是否已设置
        boolean showCrcWallpaper = false;
        // The engine's own wallpaper check runs only when AdUtil enables the wallpaper feature;
        // the label reads set if either that check or XnWallpaperUtils reports a user wallpaper.
        if (AdUtil.isWallpaperEnabled()) {
            showCrcWallpaper = WallpaperEngine.isWallpaperSet(this);

        }
        if (showCrcWallpaper || XnWallpaperUtils.isUserWallpager(this)) {
            ((TextView) findViewById(R.id.tv_wall_paper)).setText("已设置");
        } else {
            ((TextView) findViewById(R.id.tv_wall_paper)).setText("未设置");
        }

        //csj appId
        csjAppIdText = (TextView) findViewById(R.id.tv_csj_appId);
        String csjAppId = PrefsUtil.getString(AdConfigKeys.csjAppIdKey);
        String configAppId = AdConfigManager.getInstance().getAppId();
        // Shows the ad config's app id and the stored one joined by a pipe; string concatenation
        // prints null for either missing value.
        csjAppIdText.setText(configAppId + "|" + csjAppId);

    }

    public void showJpushLog(View view) {
        // Clears first and then copies the id read in initView(Bundle), which may be null or empty
        // when the push row is hidden; the success toast shows regardless.
        ClipboardUtils.clearClipboard(this);
        ClipboardUtils.copyText(this, jpushId);
        ToastUtil.show(this, R.string.inner_debug_jpush_id_copy_success);
    }
}
