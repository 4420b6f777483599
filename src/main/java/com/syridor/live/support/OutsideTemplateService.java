/*
 * Decides when to launch TemplateOutsideActivity with a recommended template chosen by the hour of
 * the day. refreshTemplates is the entry point: it checks the cloud config switches, then either
 * calls tryShowTemplate at once or adds WAIT_SHOW_CODE to LSHelper's wait list. tryShowTemplate
 * retries through scheduleShow while something blocks it; that retry is a single Rx timer kept in
 * disposable, and it re-enters through onTimerTick. Otherwise it picks a template from the stored
 * list and starts the activity once the template's cover image has loaded.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xs.ads.lsactivity.helper.StartActivityHelper;
import com.xs.ads.receive.AppLifecycleCallback;
import com.xs.ads.receive.CheckShowHelper;
import com.xs.ads.receive.LSHelper;
import com.syridor.base.service.ITemplateService;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.template.recommend.OutsideListEntity;
import com.syridor.template.recommend.OutsideTimerEntity;
import com.syridor.template.recommend.TemplateOutsideActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/template/service")
public class OutsideTemplateService implements ITemplateService {

    /**
     * Key for this service in LSHelper's wait-show list: it is added when showing is blocked and
     * removed just before the activity starts.
     */
    private static final int WAIT_SHOW_CODE = 100;
    /**
     * Set only by refreshTemplates after the switch checks pass; onTimerTick does nothing while it
     * is still null.
     */
    private CloudSwitchConfig cloudConfig;
    /**
     * At most one pending retry timer; every new schedule or cancellation disposes the previous
     * one first.
     */
    private Disposable disposable;

    private void tryShowTemplate(final Context context) {
        if (!AppUtils.isContextValid(context)) {
            return;
        }
        CloudSwitchConfig configBean = AdManager2.getInstance(context).getSwitchConfig();
        if (configBean == null) {
            Logger.printObject("体外推荐：云控总数据空");
            return;
        }
        // The interval is read in minutes and clamped to at least 1, so a limit-period retry waits
        // at least 60 seconds; for example, a value of 0 becomes 1 × 60.
        int showInterval = configBean.adShowInterval;
        if (showInterval < 1) {
            showInterval = 1;
        }
        //1.时间判断
        if (CheckShowHelper.isInLimitPeriod()) {
            scheduleShow(context, showInterval * 60);
            return;
        }
        //2.其他体外弹窗准备中
        if (CheckShowHelper.isReadyShowDialog) {
            Logger.printObject("体外推荐：有其他体外正准备弹出");
            scheduleShow(context, 20);
            return;
        }
        // 3.锁屏、解锁的间隔
        long flagTime = LSHelper.getUnlockTime();
        // Waits for the stored delay, 10 seconds by default, after the unlock time; the retry
        // waits the whole delay again rather than only the remainder.
        int delay = PrefsUtil.getInt("app_template_delay_show", 10);
        if (System.currentTimeMillis() - flagTime < delay * 1000) {
            Logger.printObject("体外推荐：距离解锁时间太短，延迟展示");
            scheduleShow(context, delay);
            return;
        }
        // The template list comes from preferences as JSON; an empty string, a failed parse or an
        // empty list ends the attempt without a retry.
        String info = PrefsUtil.getString("recommend_template_list");
        if (TextUtils.isEmpty(info)) {
            Logger.printObject("体外推荐：接口未获取到数据1");
            return;
        }
        OutsideListEntity listEntity = JsonUtils.fromJson(info, OutsideListEntity.class);
        if (listEntity == null) {
            Logger.printObject("体外推荐：接口未获取到数据2");
            return;
        }
        List<OutsideTimerEntity> list = listEntity.list;
        if (list == null || list.isEmpty()) {
            Logger.printObject("体外推荐：接口未获取到数据3");
            return;
        }
        int poi = PrefsUtil.getInt("recommend_last_template", 0);
        int currentHour = getHourOfDay(System.currentTimeMillis());
        OutsideTimerEntity timerEntity = null;
        int poi2 = -1;
        int size = list.size();
        // Finds the first entry whose time is later than the current hour, so selection relies on
        // entries sorted by ascending time. With times 8, 12 and 18 at hour 13, the loop stops at
        // index 2 and index 1 (time 12) is used; at hour 7 it stops at index 0 and nothing shows;
        // at hour 20 nothing matches and the last entry (18) is used.
        for (int i = 0; i < size; i++) {
            OutsideTimerEntity entity = list.get(i);
            if (entity.time <= currentHour) {
                continue;
            }
            poi2 = i;
            break;
        }
        if (poi2 == 0) {
            Logger.printObject("体外推荐：当前时间太早了，还未到展示时间:" + currentHour);
            return;
        }
        if (poi2 < 0) {
            Logger.printObject("体外推荐：当前时间太晚了，取最后一条数据:" + currentHour);
            timerEntity = list.get(size - 1);
        } else {
            Logger.printObject("体外推荐：在展示时间区间内，当前整点为:" + currentHour + "--取数据整点为:" + (poi2 - 1));
            timerEntity = list.get(poi2 - 1);
        }
        // Skips when the chosen id equals the id stored as the last template.
        if (poi == timerEntity.id) {
            Logger.printObject("体外推荐：满足整点展示条件但上次已经展示过该模板");
            return;
        }
        if (timerEntity == null) {
            Logger.printObject("体外推荐：未匹配到整点展示的模板");
            return;
        }
        // Everything below runs only inside the cover-load callback, so the activity opens after
        // its image is ready.
        OutsideTimerEntity finalEntity = timerEntity;
        //4.封面加载完成后展示
        ImageLoader.loadUrlWithReadyCallback(context,timerEntity.dynamicCoverLink,() -> {
            CheckShowHelper.updateShowingState();
            AppLifecycleCallback.get().addOsDialogList(TemplateOutsideActivity.class.getSimpleName());
            // This service leaves the wait list and the stored showed flag is reset before the
            // launch.
            LSHelper.removeWaitShow(WAIT_SHOW_CODE);
            PrefsUtil.putBoolean("os_template_showed", false);
            Intent intent = new Intent(context, TemplateOutsideActivity.class);
            // NEW_TASK is needed because context may be a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("push_entity", JsonUtils.toJson(finalEntity));
            intent.setPackage(context.getPackageName());
            //5.判断应用是否在后台
            if (AppLifecycleCallback.get().isBackground()) {
                Logger.printObject("体外推荐：后台启动展示界面");
                // From the background, the launch goes through StartActivityHelper instead of a
                // plain startActivity.
                StartActivityHelper.startActivity(context, intent, TemplateOutsideActivity.class);
            } else {
                Logger.printObject("体外推荐：前台启动展示界面");
                context.startActivity(intent);
            }
        });
    }


    private void showWhenReady(Context context){
        tryShowTemplate(context);
    }

    private void scheduleShow(Context context, int seconds) {
        Logger.printObject("体外推荐：弹窗冲突延后" + seconds + "秒展示");
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // The timer runs on the IO scheduler and its tick is delivered on the main scheduler.
        disposable = Observable.timer(seconds, TimeUnit.SECONDS).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(aLong -> onTimerTick(context,aLong));

    }

    private int getHourOfDay(long mills){
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }


    private void cancelTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void preload() {
        TemplatePreloader.load();
    }

    /**
     * The tick value is unused; the retry re-runs all checks of tryShowTemplate on the main
     * looper.
     */
    private void onTimerTick(final Context context, Long aLong) throws Exception {
        if (context == null || cloudConfig == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> showWhenReady(context));
    }


    @Override
    public String getTemplateInfo() {
        return GalleryConfig.getGalleryTips();
    }

    private int getTickHour() {
        long millis = System.currentTimeMillis();
        // True only in the first minute after a whole hour of epoch time: a remainder of 30000 ms
        // is below 60000 and returns the current hour, while 300000 (five minutes past) returns
        // -1.
        if (millis % 3600000 < 60 * 1000) {
            Logger.printObject("体外推荐：收到整点时间广播");
            return getHourOfDay(millis);
        }
        return -1;
    }

    @Override
    public void refreshTemplates(Context context, boolean isTimer) {
        //1.是否需要判断整点数据
        if (isTimer && getTickHour() < 0) {
            // Timer-driven calls proceed only in that first minute of the hour; calls with isTimer
            // false skip this check.
            return;
        }
        //2.云控开关和新手保护期
        CloudSwitchConfig configBean = AdManager2.getInstance(context).getSwitchConfig();
        // A missing config, a switch that is off, or new-user protection also cancels any pending
        // retry timer.
        if (configBean == null) {
            cancelTimer();
            return;
        }
        if (!configBean.isSwitchOn() || configBean.isInNewerProtect()) {
            Logger.printObject("体外推荐：开关或者新手保护期内");
            cancelTimer();
            return;
        }
        cloudConfig = configBean;
        //3.是否可以展示
        if (CheckShowHelper.checkCanShow()) {
            //4.图片准备
            Logger.printObject("体外推荐：当前环境满足展现条件，准备展现");
            tryShowTemplate(context);
        } else {
            //5.压入待展示队列
            Logger.printObject("体外推荐：压入后台队列");
            // When showing isn't allowed now, the service waits on LSHelper's list and drops its
            // own retry timer.
            LSHelper.addWaitShow(WAIT_SHOW_CODE);
            if (disposable != null) {
                Logger.printObject("体外推荐：定时器被取消");
                disposable.dispose();
                disposable = null;
            }
        }
    }
}
