/*
 * Copies every entry of an asset folder into a target folder, creating the target if needed.
 * Entries already present with non-zero length are left alone, and an entry that fails is removed
 * so no partial file is left; the return value counts only finished copies.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the fonts the app ships under assets/&lt;assetDir&gt; into a folder the video engine reads
 * fonts from. Files already there are kept.
 */
public final class FontInstaller {

    private FontInstaller() {
    }

    /** Returns how many fonts were copied; an unreadable asset folder copies none. */
    public static int install(Context context, String assetDir, String targetDir) {
        File target = new File(targetDir);
        // A target that cannot be created aborts with 0 before any asset is read.
        if (!target.exists() && !target.mkdirs()) {
            return 0;
        }
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            names = assets.list(assetDir);
        } catch (IOException e) {
            return 0;
        }
        if (names == null) {
            return 0;
        }
        int copied = 0;
        for (String name : names) {
            File out = new File(target, name);
            // A zero-length file is treated as missing and is copied again.
            if (out.exists() && out.length() > 0) {
                continue;
            }
            try (InputStream in = assets.open(assetDir + "/" + name);
                 OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
                copied++;
            } catch (IOException e) {
                // a sub-folder or an unreadable entry: no font to copy
                out.delete();
            }
        }
        return copied;
    }
}
