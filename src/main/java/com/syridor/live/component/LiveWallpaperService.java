package com.syridor.live.component;

import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.syridor.live.WallpaperEngine;

public class LiveWallpaperService extends WallpaperService {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new LiveEngine();
    }

    public class LiveEngine extends Engine {


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            if (!isPreview())
                WallpaperEngine.getInstance().checkAppState(LiveWallpaperService.this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    if (isPreview()) { // 显示预览背景图
                        canvas.drawBitmap(WallpaperEngine.getInstance().getPreviewWallpaper(), 0, 0, null);
                    } else { // 显示默认背景图
                        canvas.drawBitmap(WallpaperEngine.getInstance().getDefaultWallpaper(), 0, 0, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (canvas != null)
                            holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
