package com.xs.ads.dian;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.syridor.inside.api.common.BaseConfig;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.inside.api.common.FunctionConfig;
import com.syridor.live.support.AdRequest;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.KeyUtils;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.RewardAdRequest;

import java.util.HashMap;

/**
 * 广告管理类
 */
public class AdManager {


    /**
     * Only the application context is kept, so the singleton never holds an Activity alive.
     */
    private Context context;
    private static AdManager instance;

    private AdManager(Context context) {
        if (null != context) {
            this.context = context.getApplicationContext();
        }

    }

    /**
     * The first caller's context fixes the instance, and later contexts are ignored.
     */
    public static AdManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new AdManager(ctx.getApplicationContext());
        }
        return instance;
    }


    /**
     * wifi开关
     *
     * @return wifi开关是否开启
     */
    public boolean isWifiSwitchOn() {

        // This returns true only when both the master switch and the wifi switch are on. A missing
        // config counts as off.
        boolean isOn = false;

        CloudSwitchConfig cloudSwitchConfig = AdManager2.getInstance(context).getSwitchConfig();
        if (cloudSwitchConfig != null) {
            //总开关
            if (cloudSwitchConfig.isSwitchOn()) {
                //wifi
                FunctionConfig wifi = cloudSwitchConfig.wifi;
                if (wifi != null && wifi.isSwitchOn()) {
                    isOn = true;
                }
            }
        }

        return isOn;
    }


    /**
     * 充电开关,true 可以显示，false 不能显示
     *
     * @return 是否可以显示
     */
    public boolean checkChargeSwitch() {
        // Every call reports one "osCrp_switch_fail" event. "result" is 1 when allowed and 0 when
        // blocked. "reason" names the check that blocked: 1 master off, 2 charge off, 3 master
        // new-user protection, 4 charge new-user protection. Allowed reports carry no reason.
        CloudSwitchConfig cloudSwitchConfig = AdManager2.getInstance(context).getSwitchConfig();

        HashMap<String, String> umengParams = new HashMap<>(2);

        //总开关
        if (cloudSwitchConfig != null && cloudSwitchConfig.isSwitchOn()) {
            //充电开关
            FunctionConfig charge = cloudSwitchConfig.charge;
            // Both protection checks come before the first-open flag, so the first-open event is
            // sent only on a call that actually allows the page.
            if (charge != null && charge.isSwitchOn()) {

                //总控新手期保护,不展示
                if (cloudSwitchConfig.isInNewerProtect()) {
                    umengParams.put("reason", "3");
                    umengParams.put("result", "0");
                    //上报关闭
                    MobclickAgent.onEvent(context, "osCrp_switch_fail", umengParams);
                    AppLogger.print("充电：总控新手期保护");
                    return false;
                }


                //新手期保护,不展示
                if (charge.isInNewerDefault()) {
                    umengParams.put("reason", "4");
                    umengParams.put("result", "0");
                    //上报关闭
                    MobclickAgent.onEvent(context, "osCrp_switch_fail", umengParams);
                    AppLogger.print("充电：分控新手保护期");
                    return false;
                }

                //充电页面首次打开事件
                String SP_KEY_CHARGING_PAGE_OPEN = PageKeys.CHARGING_PAGE_OPEN + KeyUtils.getKeySuffix();
                // The flag is stored per key suffix. Once it is set, "osCrp_switch_open_success"
                // is not sent again for that suffix.
                boolean isOpenChargingPage = PrefsUtil.getBoolean(SP_KEY_CHARGING_PAGE_OPEN, false);
                if (isOpenChargingPage == false) {
                    MobclickAgent.onEvent(context, "osCrp_switch_open_success");
                    PrefsUtil.putBoolean(SP_KEY_CHARGING_PAGE_OPEN, true);
                }

                //allowed
                umengParams.put("result", "1");
                //上报开启
                MobclickAgent.onEvent(context, "osCrp_switch_fail", umengParams);
                return true;
            } else {
                //充电分控开关关闭
                umengParams.put("reason", "2");
                umengParams.put("result", "0");

                //上报关闭
                MobclickAgent.onEvent(context, "osCrp_switch_fail", umengParams);
                AppLogger.print("充电：分控开关关闭");
                return false;
            }
        } else {
            //充电总开关关闭
            umengParams.put("reason", "1");
            umengParams.put("result", "0");

            //上报关闭
            MobclickAgent.onEvent(context, "osCrp_switch_fail", umengParams);
            AppLogger.print("充电：总控开关关闭");
            return false;
        }
    }


    /**
     * 充电激励视频
     *
     * @param flag 是否是备选广告
     * @return 激励视频请求
     */
    public RewardAdRequest getChargeRewardAd(boolean flag) {
        // Only null checks apply here. Neither checkChargeSwitch nor the reward ad's own switch is
        // consulted.
        CloudSwitchConfig cloudSwitchConfig = AdManager2.getInstance(context).getSwitchConfig();
        if (null == cloudSwitchConfig) {
            return null;
        }

        FunctionConfig charge = cloudSwitchConfig.charge;
        if (null == charge) {
            return null;
        }

        BaseConfig rewardAd = charge.rewardAd;
        if (null == rewardAd ) {
            return null;
        }

        //备选广告,获取激励视频
        if (flag) {
            // A true flag selects the backup source and id instead of the main pair.
            return new RewardAdRequest(rewardAd.bakAdSource, rewardAd.bakAdId);
        } else {
            //主广告
            return new RewardAdRequest(rewardAd.source, rewardAd.adverId);
        }

    }

    /**
     * 充电大图广告
     *
     * @return 大图广告请求
     */
    public AdRequest getChargeBigPicAd() {

        // Calling this also emits the switch analytics event described in checkChargeSwitch.
        boolean chargeSwitch = checkChargeSwitch();
        if (!chargeSwitch) {
            //充电总控/充电分控没有开启
            return null;
        }


        CloudSwitchConfig cloudSwitchConfig = AdManager2.getInstance(context).getSwitchConfig();
        if (null == cloudSwitchConfig) {
            return null;
        }

        FunctionConfig charge = cloudSwitchConfig.charge;
        if (null == charge) {
            return null;
        }

        BaseConfig bigPicAd = charge.bigPicAd;
        // The big-picture ad also needs its own switch to be on.
        if (null == bigPicAd || !bigPicAd.isSwitchOn()) {
            return null;
        }

        return new AdRequest(bigPicAd.source,bigPicAd.adverId,1,0,0);
    }


    /**
     * 充电页面的激励广告
     *
     * @return 主激励视频请求
     */
    public RewardAdRequest getChargeRewardAd() {
        return getChargeRewardAd(false);
    }


    /**
     * 清理完成之后的激励视频
     * @param flag 是否是备选广告
     * @return 激励视频请求
     */
    public RewardAdRequest getCleanRewardAd(boolean flag) {
        AppLogger.print("getCleanRewardAd");
        CloudSwitchConfig cloudSwitchConfig = AdManager2.getInstance(context).getSwitchConfig();
        if (null == cloudSwitchConfig) {
            return null;
        }

        FunctionConfig clearFunc = cloudSwitchConfig.clear;
        if (null == clearFunc) {
            return null;
        }

        BaseConfig rewardAd = clearFunc.rewardAd;

        // The clear reward ad's own switch must be on. The master switch is not consulted here.
        if (null == rewardAd || !rewardAd.isSwitchOn()) {
            return null;
        }

        AppLogger.print("getCleanRewardAd  true");
        //备选广告,获取激励视频
        if (flag) {
            return new RewardAdRequest(rewardAd.bakAdSource, rewardAd.bakAdId);
        } else {
            //主广告
            return new RewardAdRequest(rewardAd.source, rewardAd.adverId);
        }

    }

}
