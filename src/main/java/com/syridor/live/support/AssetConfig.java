/*
 * Points the video engine's template fonts at the app's external fonts folder and lists the font
 * files in that folder. Both are reached through the single Holder in instance. copyFonts uses the
 * context it is given, while getFontModels reads the same folder through AppUtils' application.
 */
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
            // getExternalFilesDir gives null when shared storage is unavailable; then the engine's
            // font folder is left as it was.
            File dir = context.getExternalFilesDir("fonts");
            if (dir != null && dir.isDirectory()) {
                SXTemplate.setFontFolder(dir.getPath());
            }
        }

        /** The font files in the app's external "fonts" folder, by name; empty when there are none. */
        public java.util.List<File> getFontModels() {
            File dir = com.syridor.common.AppUtils.getApplication().getExternalFilesDir("fonts");
            // The filter keeps plain files only, so subfolders are not listed.
            File[] files = dir == null ? null : dir.listFiles(File::isFile);
            java.util.List<File> fonts = new java.util.ArrayList<>();
            if (files != null) {
                java.util.Collections.addAll(fonts, files);
                // Sorted in File's natural order, by path, so a.ttf comes before b.ttf.
                java.util.Collections.sort(fonts);
            }
            return fonts;
        }
    }
}
