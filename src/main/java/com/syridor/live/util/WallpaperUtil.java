package com.syridor.live.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import com.xs.ads.wallpaper.WallpaperActivity;
import com.xs.ads.wallpaper.XnWallpaperUtils;
import com.syridor.live.support.AdUtil;
import com.syridor.live.support.PrefsUtil;

public class WallpaperUtil {

    private static final String SP_OutsideSetWallpaperCount = "outside_set_wallpaper_count";
    private static final String SP_OutsideSetWallpaperLastTime = "outside_set_wallpaper_lasttime";

    public static boolean setWallpaperFromOutside;


    /**
     * 判断是否应该弹出设置壁纸引导
     */
    private static boolean needSetWallpaper(Context context) {
        //判断设备是否支持壁纸功能
        if (!XnWallpaperUtils.isSupportWallpaper(context)) {
            return false;
        }

        if (AdUtil.isAdFree()) {
            return false;
        }

        if (PrefsUtil.getBoolean("key_wall_paper_success", false)) {
            return false;
        }

        if (DateUtils.isToday(PrefsUtil.getLong(SP_OutsideSetWallpaperLastTime, 0))
                || PrefsUtil.getInt(SP_OutsideSetWallpaperCount, 0) > 3) {
            return false;
        }

        return true;
    }

    /* 从外部进入，尝试弹出设置壁纸 */
    public static boolean setWallpaperFromOutside(Context context) {

        if (context == null || !needSetWallpaper(context)) {
            return false;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        PrefsUtil.putBoolean("key_wall_paper_guide_showing", true);
        WallpaperUtil.setWallpaperFromOutside = true;
        Intent setWall = new Intent(context, WallpaperActivity.class);
        context.startActivity(setWall);

        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                WallpaperUtil.setWallpaperFromOutside = false;
            }
        }.start();

        updateSetWallpaperInfo();

        return true;
    }

    /* 记录今天已经被设置过，防止弹窗过于频繁 */
    public static void updateSetWallpaperInfo() {
        PrefsUtil.putLong(SP_OutsideSetWallpaperLastTime, System.currentTimeMillis());
        PrefsUtil.putInt(SP_OutsideSetWallpaperCount, PrefsUtil.getInt(SP_OutsideSetWallpaperCount, 0) + 1);
    }

}
