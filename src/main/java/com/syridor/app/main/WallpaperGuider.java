/*
 * Decides whether to open the wallpaper setup screen. It checks, in order, the stored switch, the
 * device, the daily limit, the total count, the current wallpaper and the storage permission. On
 * success it records the time, the showing flag and the guide count in preferences. MainActivity
 * calls showGuide after its views are set up and clears the showing flag on each resume.
 */
package com.syridor.app.main;

import android.Manifest;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;

import com.xs.ads.wallpaper.WallpaperActivity;
import com.xs.ads.wallpaper.XnWallpaperUtils;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.AdUtil;
import com.syridor.live.support.PermissionUtils;
import com.syridor.live.support.PrefsUtil;

public class WallpaperGuider {
  public void showGuide(FragmentActivity act) {
    if (!AppUtils.isActivityValid(act)) {
      return;
    }

    int mwall = PrefsUtil.getInt(wallPaperSwitchKey, 0);
    if (mwall == 2) {
      Logger.printObject("壁纸设置不支持");
      return;
    }
    if (AdUtil.isOppoDevice()) {
      Logger.printObject("oppo机型暂不支持壁纸多次引导");
      return;
    }
    long guideTime = PrefsUtil.getLong(lastGuideWallpaperTimeKey, 0);
    // Only one guide per calendar day; a stored time of 0 counts as not today.
    if (DateUtils.isToday(guideTime)) {
      Logger.printObject("今天已经引导过");
      return;
    }
    // The stored count must be below 2, so at most two guides are ever launched, and with the
    // daily check the second can come on a later day at the earliest.
    if (PrefsUtil.getInt(wallPaperGuideCountKey, 0) >= 2) {
      Logger.printObject("引导次数大于3次");
      return;
    }
    boolean isUserWallPager = XnWallpaperUtils.isUserWallpager(act);
    if (isUserWallPager) {
      Logger.printObject("通用壁纸方法设置过");
      return;
    }
    if (!PermissionUtils.hasPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      return;
    }

    // The time and showing flag are written before the launch, and the count is incremented after
    // it.
    PrefsUtil.putLong(lastGuideWallpaperTimeKey, System.currentTimeMillis());
    PrefsUtil.putBoolean(wallPaperGuideShowingKey, true);
    Intent intent = new Intent(act, WallpaperActivity.class);
    act.startActivity(intent);
    PrefsUtil.putInt(wallPaperGuideCountKey, PrefsUtil.getInt(wallPaperGuideCountKey, 0) + 1);
  }

  public static final String lastGuideWallpaperTimeKey = "key_guide_wall_paper_time";
  static final String wallPaperGuideCountKey = "key_guide_wall_paper_count";
  static final String wallPaperSwitchKey = "key_switch_wall_paper";
  public static final String wallPaperGuideShowingKey = "key_wall_paper_guide_showing";
}
