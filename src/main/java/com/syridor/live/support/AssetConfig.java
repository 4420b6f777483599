package com.syridor.live.support;

import android.content.Context;

import com.shixing.sxvideoengine.SXTemplate;

import java.io.File;

/**
 * The fonts templates are drawn with: the app's external "fonts" folder, handed to the video
 * engine.
 */
public final class AssetConfig {

    public static final Holder instance = new Holder();

    private AssetConfig() {
    }

    public static final class Holder {

        private Holder() {
        }

        /** Makes the fonts in the external "fonts" folder the engine's fonts; nothing when it is absent. */
        public void copyFonts(Context context) {
            File dir = context.getExternalFilesDir("fonts");
            if (dir != null && dir.isDirectory()) {
                SXTemplate.setFontFolder(dir.getPath());
            }
        }
    }
}
