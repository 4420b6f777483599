package com.xs.ads.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.syridor.live.component.LiveWallpaperService;
import com.syridor.live.support.PrefsUtil;

/**
 * The wallpaper guide: opens the system's live-wallpaper preview for the app's own wallpaper
 * service and closes once the user returns. A wallpaper set there is stored under
 * "key_wall_paper_success".
 */
public class WallpaperActivity extends Activity {

    private static final int REQUEST_SET_WALLPAPER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, LiveWallpaperService.class));
        try {
            startActivityForResult(intent, REQUEST_SET_WALLPAPER);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_WALLPAPER) {
            if (XnWallpaperUtils.isUserWallpager(this)) {
                PrefsUtil.putBoolean("key_wall_paper_success", true);
            }
            finish();
        }
    }
}
