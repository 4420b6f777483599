package com.syridor.live;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.syridor.common.AppUtils;
import com.syridor.live.support.PrefsUtil;
import com.xs.ads.wallpaper.XnWallpaperUtils;

/**
 * What the app's live wallpaper (LiveWallpaperService) draws, and whether it is set. The picture
 * is the device's current wallpaper, so setting the live wallpaper keeps what the user sees; with
 * none to read, a plain dark picture.
 */
public final class WallpaperEngine {

    public static final String KEY_WALLPAPER_SUCCESS = "key_wall_paper_success";

    private static final WallpaperEngine INSTANCE = new WallpaperEngine();

    private Bitmap defaultWallpaper;

    private WallpaperEngine() {
    }

    public static WallpaperEngine getInstance() {
        return INSTANCE;
    }

    /** Whether the app's live wallpaper is the one the device shows. */
    public static boolean isWallpaperSet(Context context) {
        return XnWallpaperUtils.isUserWallpager(context);
    }

    /** Called when the wallpaper runs outside the preview: it is set, and that is stored. */
    public void checkAppState(Context context) {
        PrefsUtil.putBoolean(KEY_WALLPAPER_SUCCESS, isWallpaperSet(context));
    }

    public Bitmap getPreviewWallpaper() {
        return getDefaultWallpaper();
    }

    public synchronized Bitmap getDefaultWallpaper() {
        if (defaultWallpaper == null) {
            defaultWallpaper = readSystemWallpaper(AppUtils.getApplication());
        }
        return defaultWallpaper;
    }

    private static Bitmap readSystemWallpaper(Context context) {
        Drawable drawable = null;
        try {
            drawable = WallpaperManager.getInstance(context).getDrawable();
        } catch (Exception ignored) {
            // no permission to read it, or no wallpaper
        }
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (drawable != null) {
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.rgb(0x22, 0x22, 0x22));
        }
        return bitmap;
    }
}
