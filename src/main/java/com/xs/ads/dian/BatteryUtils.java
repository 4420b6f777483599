package com.xs.ads.dian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.xs.ads.lsactivity.helper.StartActivityHelper;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.ActionMatcher;
import com.syridor.live.support.ActionUtils;

public class BatteryUtils {

    private static final String OUTSIDE_BATTERY_KEY = "OUTSIDE_BATTERY";

    /**
     *  解绑广播
     * @param context
     * @param receiver
     */
    public static void unregisterBatteryReceiver(Context context , BroadcastReceiver receiver){
        // Unregistering a receiver that is not registered throws IllegalArgumentException. It is
        // swallowed here, so repeated calls are harmless.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定自定义广播
     *
     * @param context
     * @param receiver
     */
    public static void registerBatteryReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        // The filter holds only the one action ActionUtils returns for BATTERY_ACTION.
        String batteryAction = ActionUtils.getAction(context, ActionMatcher.BATTERY_ACTION);
        filter.addAction(batteryAction);
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充电时间格式化
     * @param time 剩余时间，毫秒
     * @return 格式化后的文本
     */
    public static String formatChargeTime(long time) {
        try {
            // Bounds are inclusive and values truncate. For example, 60 000 ms gives "60秒", 90 000
            // ms gives 1 minute, and 5 400 000 ms gives 1 hour 30 minutes.
            if (time == 0) {
                return "";
            }
            if (time <= 1000L * 60) {
                long second = time / 1000L;
                return "预计充满时间：" + second + "秒";
            } else if (time <= 1000L * 60 * 60) {
                long minute = time / 1000L / 60;
                return "预计充满时间：" + minute + "分钟";
            } else {

                //最多10小时
                long max = 10L * 1000 * 60 * 60;
                // Anything longer than 10 hours is shown as 10 hours 0 minutes.
                if (time > max) {
                    time = max;
                }

                long hour = time / 1000L / 60 / 60;
                long minute = (time - (hour * 60 * 60 *1000)) / 1000L / 60;

                return "预计充满时间：" + hour + "小时" + minute + "分钟";
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the normal results, this text has no "预计充满时间：" prefix.
            return "45分钟";
        }


    }

    /**
     * 解析广播
     * @param intent
     * @return 电池信息
     */
    public static BatteryInfo parseBatteryIntent(Intent intent) {
        BatteryInfo batteryInfo = new BatteryInfo();

        /**
         * 当前的充电状态，包含以下5种情况
         * BATTERY_STATUS_UNKNOWN = 1：未知
         * BATTERY_STATUS_CHARGING = 2：正在充电
         * BATTERY_STATUS_DISCHARGING = 3：放电中
         * BATTERY_STATUS_NOT_CHARGING = 4：未充电
         * BATTERY_STATUS_FULL = 5 ：已充满
         */
        String batteryCharge = "";

        /***
         * 健康状态,BatteryManager
         * BATTERY_HEALTH_GOOD = 2：状态良好
         * BATTERY_HEALTH_OVERHEAT = 3：电池过热
         * BATTERY_HEALTH_DEAD = 4：电池没有电
         * BATTERY_HEALTH_OVER_VOLTAGE = 5：电池电压过高
         * BATTERY_HEALTH_UNKNOWN = 1：未知错误
         */
        String batteryStatus = "";

        // 先获得总的电量
        int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // 获得现在的电量
        int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // The level is scaled to 0–100, so level 37 of scale 100 gives 37.0. If both extras are
        // missing, -100 / -1 gives 100.0.
        float percent = (float) (current * 100) / total;

        // 获得电池温度
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        //获得电池电压
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);


        //充电状态
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A status outside these five cases leaves the label empty.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                batteryCharge = "电池良好";
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryCharge = "充电中";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                batteryCharge = "放电中";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryCharge = "未充电";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                batteryCharge = "已充满";
                break;
        }

        //健康状态
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        // Health values not listed here, such as BATTERY_HEALTH_COLD, leave the label empty.
        switch (health) {
            //电池状态
//            BATTERY_HEALTH_UNKNOWN  未知错误
//            BATTERY_HEALTH_GOOD      状态良好
//            BATTERY_HEALTH_OVERHEAT     电池过热
//            BATTERY_HEALTH_DEAD                   电池没有电
//            BATTERY_HEALTH_OVER_VOLTAGE     电池电压过高
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                //未知错误
                batteryStatus = "未知错误";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                batteryStatus = "状态良好";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                batteryStatus = "电池过热";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                batteryStatus = "电池没有电";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                batteryStatus = "电池电压过高";
                break;
        }
        AppLogger.print("当前电量="+percent+"::::温度=　"+temperature+"::::电压="+voltage+":::充电状态="+batteryCharge+":::温度状态="+batteryStatus);

        batteryInfo.updateLevel(System.currentTimeMillis(),percent);
        batteryInfo.setChargeStatus(batteryCharge);
        // BatteryManager reports temperature in tenths of a degree Celsius and voltage in
        // millivolts. Both are stored unconverted.
        batteryInfo.setTemperature(temperature);
        batteryInfo.setVoltage(voltage);
        batteryInfo.setHealthStatus(batteryStatus);
        return batteryInfo;
    }

    public static void startBatteryActivity(Context context){

        if (context == null) {
            return;
        }
        // Besides gating the launch, this check sends an analytics event on every call.
        if (!AdManager.getInstance(context).checkChargeSwitch()) {
            return;
        }

        StartActivityHelper.startOutSideActivity(context, BatActivity.class);
    }


}
