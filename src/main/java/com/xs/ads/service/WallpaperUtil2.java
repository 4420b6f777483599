package com.xs.ads.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xs.ads.wallpaper.WallpaperActivity;
import com.xs.ads.wallpaper.XnWallpaperUtils;

/**
 * The live-wallpaper guide offered after a clean: it opens the system's live-wallpaper preview of
 * the app's wallpaper (through {@link WallpaperActivity}) when the device supports live wallpapers
 * and the app's wallpaper is not set yet.
 */
public class WallpaperUtil2 {

    /** Whether the app's own live wallpaper is the one set on the device. */
    public static boolean isWallpaperSet(Context context) {
        return XnWallpaperUtils.isUserWallpager(context);
    }

    /** Starts the guide; false when it was not started (unsupported, or already set). */
    public static boolean startWallpaperGuide(Activity activity) {
        if (activity == null || activity.isFinishing() || isWallpaperSet(activity)
                || !XnWallpaperUtils.isSupportWallpaper(activity)) {
            return false;
        }
        activity.startActivity(new Intent(activity, WallpaperActivity.class));
        return true;
    }
}
