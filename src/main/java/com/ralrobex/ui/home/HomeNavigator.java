/*
 * Routes launch intents to the home tab screen, the navigation screen or any given activity class,
 * and holds the extra keys and entry-source codes callers attach. launchWithNavigation picks the
 * navigation screen or the home tab; both helpers then retarget the intent with setClass and start
 * it through the application context. shouldHandleClick debounces taps using one static timestamp
 * shared by every caller.
 */
package com.ralrobex.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.ui.navigation.NavigationActivity;
import com.ralrobex.util.ApplicationUtils;
import com.syridor.live.support.PrefsUtil;

/**
 * @desc 统一控制各个入口打开的Activity
 */
public class HomeNavigator {

    /**
     * Extra key names and function or source strings for callers to put on intents; only this
     * class's navigation_key extra is written here.
     */
    public static final String KEY_OBJECT_ACTION = "key_object_action";//点击行为Object
    public static final String KEY_SERIALIZABLE = "key_serializable";//Serializable类

    public static final String FUNCTION_CLEAN = "clean";

    public static final String FUNCTION_PIC_CLEAN = "picClean";


    public static final String SOURCE_NOTIFICATION = "notification";

    public static final String KEY_DEEPLINK_CONTENT = "deeplink_content";

    public static final String KEY_HOMEPAGE_FROM = "key_homepage_from";
    public static final String KEY_NEED_CHANGE_TAB = "key_need_change_tab";

    /**
     * Entry-source codes from 0 to 15; launchWithNavigation forwards whichever one it receives as
     * the navigation_key extra.
     */
    public static final int FROM_0 = 0; //后台第二次拉起的闪屏
    public static final int FROM_1 = 1; //序列广告 -- 不支持通知的情况
    public static final int FROM_2 = 2; //开机解锁
    public static final int FROM_3 = 3; //Widget
    public static final int FROM_4 = 4; //Notification
    public static final int FROM_5 = 5; //Deep link
    public static final int FROM_6 = 6; //用户触发：主页触发
    public static final int FROM_7 = 7; //BackGround
    public static final int FROM_8 = 8; //用户触发：主页其他
    public static final int FROM_9 = 9; //序列广告 --支持通知的情况
    public static final int FROM_10 = 10; //强制进入，例如长时间未使用的app
    public static final int FROM_11 = 11; //通知操作
    public static final int FROM_12 = 12; //Shortcut
    public static final int FROM_13 = 13; //首次引导
    public static final int FROM_14 = 14;  //优量汇 分享卡片
    public static final int FROM_15 = 15;  //换层皮肤搜索框点击进入搜索页面

    /**
     * Shared by all callers of shouldHandleClick; starting at 0 means the first call returns true
     * whenever the clock reads more than 500 ms.
     */
    private static long lastClickTime = 0;

    /**
     * 打开主屏（非导航页面）
     */
    public static void startHomeTabActivity(Activity context, Intent intent) {
        if (context != null && intent != null) {
            intent.setClass(context, HomeTabActivity.class);

            // setFlags replaces any flags the caller already put on the intent instead of adding
            // to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(intent);
        }
    }

    /**
     * 打开导航页面
     */
    public static void startNavigationActivity(Context context, Intent intent) {
        if (context != null && intent != null) {
            intent.setClass(context, NavigationActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Starting from the application context is why FLAG_ACTIVITY_NEW_TASK must stay:
            // Android requires it when the caller is not an Activity.
            context.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * 检测开关
     */
    public static void launchWithNavigation(Context context, Intent intent, int from) {
        if (context != null && intent != null) {
            // 3000 is passed in as the default, and any value above 1, that default included,
            // permits the navigation path.
            long autoDisplayOnOtherInterval = PrefsUtil.getLong("key_display_other", 3000L);
            // The navigation screen is chosen only when hasActivities() reports false; otherwise
            // the intent goes straight to the home tab.
            if (!ApplicationUtils.hasActivities() && autoDisplayOnOtherInterval > 1) {
                intent.putExtra("navigation_key", from);
                startNavigationActivity(context, intent);
            } else {
                startHomeTab(context, intent);
            }
        }
    }

    public static boolean shouldHandleClick() {
        long currentTimeStamp = System.currentTimeMillis();
        // Returns true when more than 500 ms have passed since lastClickTime, e.g. last=1000 and
        // now=1600. The timestamp is recorded on both paths, including a clock that
        // went backwards.
        if (0 < currentTimeStamp - lastClickTime && currentTimeStamp - lastClickTime > 500) {
            lastClickTime = currentTimeStamp;
            return true;
        }
        lastClickTime = currentTimeStamp;
        return false;
    }

    //==============================统一Intent入口======================================//

    public static void startActivityFor(Context context, Class<?> gotoActivityClass, Intent intent) {
        if (context != null && intent != null) {

            intent.setClass(context, gotoActivityClass);

            // No flags are added, so a non-Activity context needs the caller to have set
            // FLAG_ACTIVITY_NEW_TASK already.
            context.startActivity(intent);
        }
    }


    public static void startHomeTab(Context context, Intent intent) {
        if (context != null && intent != null) {
            intent.setClass(context, HomeTabActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.getApplicationContext().startActivity(intent);
        }
    }
}
