/*
 * Static launchers that open the cleaning, speed-up, virus, power, notification and CPU screens
 * from a caller's Context, returning without action on a null Context. Some screens serve more
 * than one feature and are told apart by the Intent action: the Tencent clean screen gets
 * CleanEntry's QQ or WeChat action, and the classify screen gets show_video_clean or
 * show_apk_files. Most routes into SilverActivity stop the running scan through ScanHelperUtil
 * right after starting the activity. goHome brings up the launcher's home screen, and
 * closeActivity finishes the caller only when it is an Activity.
 */
package com.ralrobex.ui.dumpclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.ui.cpucool.CpuCoolActivity;
import com.ralrobex.ui.cpucool.CpuTempManager;
import com.ralrobex.ui.dumpclean.main.SilverActivity;
import com.ralrobex.ui.dumpclean.pic.PicCleanActivity;
import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.ralrobex.ui.home.speed.SpeedupActivity;
import com.ralrobex.ui.power.PowerSavingActivity;
import com.ralrobex.ui.slidemenu.ClassifyActivity;
import com.ralrobex.ui.virusclean.VirusCleanActivity;
import com.ralrobex.util.ActivityUtils;
import com.os.libclean.ScanHelper;

public class CleanNavigator {
    /**
     * If a scan is still running and has found unused-install data, SilverActivity opens with
     * key_show_start_clean set and the scan keeps going. Otherwise it opens with from=2 and the
     * scan is stopped. Nothing starts when ScanHelper.getInstance() returns null. CLEAR_TOP brings
     * back an existing SilverActivity in the task and closes the activities stacked above it.
     */
    public static void openSilver(Activity context) {
        if (context == null) {
            return;
        }
        ScanHelper scanHelper = ScanHelper.getInstance();
        if (scanHelper != null) {
            Intent intent = new Intent(context, SilverActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (scanHelper.isScanning()
                    && scanHelper.getUnusedInstallSize() > 0) {
                intent.putExtra("key_show_start_clean", true);
                context.startActivity(intent);
            } else {
                intent.putExtra("from", 2);
                context.startActivity(intent);
                ScanHelperUtil.stopScan(null);
            }
        }
    }

    public static void openVirusClean(Context context) {
        if (context == null) {
            return;
        }

        context.startActivity(new Intent(context, VirusCleanActivity.class));
    }

    public static void openSpeedup(Context context) {
        if (context == null) {
            return;
        }

        context.startActivity(new Intent(context, SpeedupActivity.class));
    }


    public static void openQqClean(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, TencentCleanActivity.class);

        // The action is what tells TencentCleanActivity to run the QQ clean rather than the WeChat
        // one, which uses the same activity.
        intent.setAction(CleanEntry.QQ_CLEAN_ACTION);

        context.startActivity(intent);
    }


    public static void openWechatClean(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, TencentCleanActivity.class);

        intent.setAction(CleanEntry.WECHAT_CLEAN_ACTION);

        context.startActivity(intent);
    }

    /**
     * Reuses the caller's Intent, so its extras and flags are kept. The Intent is modified in
     * place: its component becomes SilverActivity and from=2 is added. Nothing happens if either
     * argument is null.
     */
    public static void openSilverWithIntent(Context context, Intent intent) {
        if (context != null && intent != null) {
            intent.setClass(context, SilverActivity.class).putExtra("from",2);
            context.startActivity(intent);
            ScanHelperUtil.stopScan(null);
        }
    }

    public static void openVideoClean(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ClassifyActivity.class);

        // ClassifyActivity is shared with openApkFiles, and this action selects the video view.
        intent.setAction("show_video_clean");

        context.startActivity(intent);
    }



    public static void openPowerSaving(Context context) {
        if (context == null) {
            return;
        }

        context.startActivity(new Intent(context, PowerSavingActivity.class));
    }

    public static void openNotifyClean(Context context) {
        if (context == null) {
            return;
        }
        com.ralrobex.ui.notifyclean.NotifyCleanManager.openNotifyClean(context, 1, false);
    }

    public static void openPicClean(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context,PicCleanActivity.class));

    }

    public static void goHome(Context context) {
        if (context == null) {
            return;
        }
        // ACTION_MAIN with CATEGORY_HOME resolves to the home launcher. NEW_TASK is required
        // because the Context passed in need not be an Activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Starts SilverActivity with no flags or extras, unlike openSilver, and always stops the scan.
     */
    public static void openSilverDirect(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, SilverActivity.class));
        ScanHelperUtil.stopScan(null);
    }



    public static void openApkFiles(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ClassifyActivity.class);
        intent.setAction("show_apk_files");
        context.startActivity(intent);
    }



    /**
     * 打开CPU降温
     */
    public static void openCpuCool(Context mContext) {
        if (mContext == null) return;

        // The temperature drop shown by the CPU screen is drawn from CpuTempManager.randomTempDrop
        // and passed as key_cut_down_temp.
        Intent intent = new Intent(mContext, CpuCoolActivity.class);
        intent.putExtra("key_cut_down_temp", CpuTempManager.getInstance().randomTempDrop());
        mContext.startActivity(intent);
    }

    /**
     * A null or non-Activity context falls through the instanceof check and nothing is finished.
     */
    public static void closeActivity(Context mContext){
        if (mContext instanceof  Activity){
            ActivityUtils.finishActivity((Activity)mContext);
        }
    }




}
