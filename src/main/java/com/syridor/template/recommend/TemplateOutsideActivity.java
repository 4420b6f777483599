/*
 * Shows a popup that recommends one template while the app is in the background. The template is
 * parsed from the "push_entity" intent extra. onCreate leaves early in three cases: the
 * "os_template_showed" flag is set, the app is in the foreground (the popup is then queued with
 * LSHelper), or the entity can't be parsed. Otherwise it fills the views, logs a show event,
 * stores the template id and time, and starts a 60-second timer that closes the popup. Clicking
 * the cover or the use button logs a click, routes to the template detail and finishes. Clicks and
 * the close button both set the shown flag, so later launches are filtered.
 */
package com.syridor.template.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.xs.ads.lsactivity.common.BaseLSActivity;
import com.xs.ads.receive.AppLifecycleCallback;
import com.xs.ads.receive.CheckShowHelper;
import com.xs.ads.receive.LSHelper;
import com.syridor.base.application.ActivityTracker;
import com.syridor.base.router.RouterRequest;
import com.syridor.base.router.Router;
import com.syridor.base.statistics.PropEvent;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.common.Logger;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.JsonUtils;
import com.syridor.template.R;

import java.util.HashMap;
import java.util.List;

public class TemplateOutsideActivity extends BaseLSActivity {

    private TextView titleView;
    private ImageView coverView;
    private TextView useButton;
    private ImageView closeButton;

    /**
     * Parsed in onCreate; initView and openTemplateDetail read it, so it must be set before the
     * views are bound.
     */
    private OutsideTimerEntity entity;
    /**
     * Set to null once cancelled, so the null checks in onTick and onDestroy skip it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Marks the popup as shown even when entity is null, then always finishes. With an entity it
     * logs a click and picks a route. If any tracked activity's simple name contains
     * "MainActivity", it routes to the detail path directly. Otherwise it starts the app through
     * "/app/launch" with the detail path in the "uri" extra.
     */
    private void openTemplateDetail() {
        PrefsUtil.putBoolean("os_template_showed", true);

        if (entity != null) {

            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "osRecommend";
            propEvent.type = "model";
            propEvent.eventId = "click";
            HashMap<String, String> params = new HashMap<>(2);
            params.put("templateId", String.valueOf(entity.id));
            CommonStatistics.logEventWithParams(propEvent, params);

            String url = "candy://shenggu.duoduo/template/detail?templateId=" + entity.id;

            boolean appActive = false;
            List<Activity> activityList = ActivityTracker.getActivities();
            if (activityList != null && !activityList.isEmpty()) {
                for (Activity activity : activityList) {
                    final String name = activity.getClass().getSimpleName();
                    if (name.contains("MainActivity")) {
                        appActive = true;
                    }
                }
            }

            if (appActive) {
                Logger.printObject("体外模板：app在后台");
                Router.getInstance().route(RouterRequest.builder().withContext(this).withPath(url)
                        .build());
            } else {
                Logger.printObject("体外模板：app已退出");
                Bundle bundle = new Bundle();
                bundle.putString("uri", url);
                Router.getInstance().route(RouterRequest.builder().withContext(this)
                        .withExtras(bundle).withPath("/app/launch").build());
            }

        }
        finish();
    }

    @Override
    public void updateTime() {

    }

    private void bindClickListeners() {
        useButton.setOnClickListener(this::onUseClick);
        coverView.setOnClickListener(this::onCoverClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        PrefsUtil.putBoolean("os_template_showed", true);
        finish();
    }

    /**
     * Needs entity to be set; onCreate calls this only after the null check. A cover link type of
     * 2 with a non-empty dynamic link loads that link; any other case falls back to previewPic.
     */
    private void initView() {
        titleView = findViewById(R.id.dialog_template_title);
        coverView = findViewById(R.id.dialog_template_img);
        useButton = findViewById(R.id.dialog_template_use);
        closeButton = findViewById(R.id.dialog_template_close);

        if (!TextUtils.isEmpty(entity.name)) {
            titleView.setText(entity.name);
        }

        if (entity.coverLinkType == 2 && !TextUtils.isEmpty(entity.dynamicCoverLink)) {
            ImageLoader.loadUrlWithRandomColorPlaceholder(this, entity.dynamicCoverLink, coverView);
        } else {
            ImageLoader.loadUrlWithDefaults(this, entity.previewPic, coverView);
        }
    }

    private void onCoverClick(View view) {
        openTemplateDetail();
    }

    private void onUseClick(View view) {
        openTemplateDetail();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the filter checks, so filtered launches still inflate it before
        // finishing.
        setContentView(R.layout.xs_template_push);

        if (PrefsUtil.getBoolean("os_template_showed", false)) {
            Logger.printObject("体外模板：本次已经展示过，过滤");
            finish();
            return;
        }

        // In the foreground, the popup is handed to LSHelper's wait queue and this instance closes
        // without setting the shown flag.
        if (!AppLifecycleCallback.get().isBackground()) {
            LSHelper.addWaitShow(100);
            Logger.printObject("体外模板：app处于前台，压入后台队列");
            finish();
            return;
        }

        // Runs before parsing, so it still runs when the popup then closes for a null entity.
        CheckShowHelper.updateShowTime();
        ImmersionBar.with(this).init();
        if (getIntent() != null) {
            String json = getIntent().getStringExtra("push_entity");
            entity = JsonUtils.fromJson(json, OutsideTimerEntity.class);
        }
        if (entity == null) {
            Logger.printObject("体外模板：结构体为空");
            finish();
            return;
        }
        initView();
        bindClickListeners();

        // 上报数据
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "osRecommend";
        propEvent.type = "model";
        propEvent.eventId = "show";
        HashMap<String, String> params = new HashMap<>(2);
        params.put("templateId", String.valueOf(entity.id));
        CommonStatistics.logEventWithParams(propEvent, params);
        // Written when the popup shows, not on click.
        PrefsUtil.putInt("recommend_last_template", entity.id);
        PrefsUtil.putInt("recommend_last_time", entity.time);

        // 60000 ms with 1000 ms ticks gives about 60 onTick calls, then onFinish closes the popup.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While the user isn't present, the timer is cancelled, so onFinish never runs and
                // the popup stays open; the "insert_dialog_showed" flag is set instead.
                if (!AppLifecycleCallback.get().isUserPresent()) {
                    Logger.printObject("体外模板：未解锁状态关闭弹窗");
                    PrefsUtil.putBoolean("insert_dialog_showed", true);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            }

            @Override
            public void onFinish() {
                Logger.printObject("体外模板：倒计时结束自动关闭");
                finish();
            }
        };

        // 打开倒计时
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops onFinish from calling finish on a destroyed activity.
        if (countDownTimer != null) {
            // 关闭倒计时
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onStop() {
        // Only logs; stopping doesn't finish the activity.
        super.onStop();
        Logger.printObject("体外推荐：onStop自动关闭");
    }
}
