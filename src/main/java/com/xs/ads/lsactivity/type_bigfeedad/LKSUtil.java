/*
 * Static helpers for the lock-screen activities. They format the clock and Chinese date text, open
 * the dialer, gallery or camera, filter repeated taps per tag, and keep a shown flag per activity
 * class. The click-time map and the shown-flag map are static and unsynchronized, so every caller
 * in the process shares them.
 */
package com.xs.ads.lsactivity.type_bigfeedad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.baidu.mobads.sdk.api.AppActivity;
import com.xs.ads.lsactivity.type_baidufeed.activity.BaiduNewsLSActivity;
import com.syridor.live.support.AppLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LKSUtil {

    private static String tag = "LKSUtil"; //log标识

    /**
     * Last accepted click time in milliseconds for each tag. An entry is written only when a click
     * is accepted, and entries are never removed.
     */
    private static HashMap<String, Long> lastClickTimeHashMap = new HashMap<String, Long>();

    /**
     * Scans every installed package for one whose label appears inside the comma-joined camera
     * keyword string. A later match overwrites an earlier one, and the scan stops at the first
     * matching system app. Errors on one package are skipped, and any other failure returns null.
     */
    private static String getCameraPhoneAppInfos(Context context) {
        String packageName = "";
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packlist = pm.getInstalledPackages(0);
            for (int i = 0; i < packlist.size(); i++) {
                try {
                    PackageInfo pak = packlist.get(i);
                    String pkName = pak.packageName;
                    String appName = pak.applicationInfo.loadLabel(pm).toString();
                    if("相机,照相机,照相,拍照,摄像,Camera,camera".contains(appName)){
                        packageName = pkName;
                        if((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if(packageName != null) return packageName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Shown flag per lock-screen activity class. setActivityShowStatus writes all four classes at
     * once, so after it runs they hold the same value.
     */
    private static HashMap<Class, Boolean> isLockActivityAlreadyShowSinceScreenOn = new HashMap<Class, Boolean>();
    public static String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    /**
     * Returns {month月day日, 周weekday}. Calendar.MONTH is zero-based, hence the +1, and DAY_OF_WEEK
     * runs from 1 for Sunday (日) to 7 for Saturday (六).
     */
    public static String[] getDateAndWeekDay() {
        Calendar now = Calendar.getInstance();
        String month = String.valueOf(now.get(Calendar.MONTH) + 1);
        String day = String.valueOf(now.get(Calendar.DATE));
        String weekDay = "";
        switch (now.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                weekDay = "日";
                break;
            case 2:
                weekDay = "一";
                break;
            case 3:
                weekDay = "二";
                break;
            case 4:
                weekDay = "三";
                break;
            case 5:
                weekDay = "四";
                break;
            case 6:
                weekDay = "五";
                break;
            case 7:
                weekDay = "六";
                break;
        }
        return new String[]{month + "月" + day + "日", "周" + weekDay};
    }

    /**
     * Returns true as soon as any of the four classes has a stored true flag. Classes never set
     * count as not shown.
     */
    public static boolean isActivityAlreadyShow(){
        boolean isShow = false;
        Class[] cls = new Class[]{LSActivity.class, WebViewActivity.class , BaiduNewsLSActivity.class, AppActivity.class};
        for(Class c : cls){
            if(isLockActivityAlreadyShowSinceScreenOn.containsKey(c)){
                isShow = isLockActivityAlreadyShowSinceScreenOn.get(c);
                if(isShow) return isShow;
            }
        }
        return isShow;
    }

    /**
     * The first call finds no entry, so lastClickTime is -1, timeD is large, the time is stored
     * and false is returned. A call 300 ms later gives a timeD of 300 and returns true without
     * storing anything, so the 500 ms window stays anchored on the last accepted click. A timeD of
     * 0 returns false.
     */
    public static boolean isFastDoubleClick(String tagName) {
        long timeD = 0;
        long time = System.currentTimeMillis();
        long lastClickTime = -1;
        if(lastClickTimeHashMap.get(tagName) != null){
            lastClickTime = lastClickTimeHashMap.get(tagName);
        }
        timeD = time - lastClickTime;

        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTimeHashMap.put(tagName, time);
        return false;
    }

    public static void setActivityShowStatus(boolean isShow){
        Class[] cls = new Class[]{LSActivity.class, WebViewActivity.class , BaiduNewsLSActivity.class, AppActivity.class};
        for(Class c : cls){
            isLockActivityAlreadyShowSinceScreenOn.put(c, isShow);
        }
    }

    public static void toCallApp(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL_BUTTON);
        context.startActivity(intent);
        AppLogger.debug("toCallApp");
    }

    /**
     * Uses the scanned camera package, or com.android.camera when the scan gives null. The package
     * is pinned only if it has a launch intent; otherwise the system resolves the still-image
     * intent itself.
     */
    public static void toCameraApp(Context context) {
        Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        String pkname = getCameraPhoneAppInfos(context);
        if (pkname == null) {
            pkname = "com.android.camera";
        }
        if(context.getPackageManager().getLaunchIntentForPackage(pkname) != null) {
            cameraIntent.setPackage(pkname);  //强制指定该包名下的相机
        }
        context.startActivity(cameraIntent);
    }

    public static void toPhotoApp(Context context) {
        Intent gallery = new Intent(Intent.ACTION_VIEW);
        gallery.setType("vnd.android.cursor.dir/image");
        context.startActivity(gallery);
        AppLogger.debug("toPhotoApp");
    }
}
