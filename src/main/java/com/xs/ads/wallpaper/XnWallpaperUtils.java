package com.xs.ads.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks around the app's live wallpaper (com.syridor.live.component.LiveWallpaperService).
 */
public final class XnWallpaperUtils {

    private XnWallpaperUtils() {
    }

    /** Whether the live wallpaper set on the device is this app's own. */
    public static boolean isUserWallpager(Context context) {
        if (context == null) {
            return false;
        }
        try {
            WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
            return info != null && context.getPackageName().equals(info.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the device has live wallpapers and a screen to choose one. */
    public static boolean isSupportWallpaper(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER)) {
            return false;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        return intent.resolveActivity(pm) != null;
    }
}
